/*
 * Signal-only event; it carries nothing beyond its source object.
 */
package biz.cyridor.client.event;

public class StartApplicationEvent extends AppEvent{

	public StartApplicationEvent(Object source) {
		super(source);
	}

}
