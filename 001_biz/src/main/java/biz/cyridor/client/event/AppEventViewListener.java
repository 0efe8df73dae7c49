/*
 * Marker type: EventDispatcher delivers events to these listeners on the Swing event thread.
 */
package biz.cyridor.client.event;

public interface AppEventViewListener extends AppEventListener{
}
