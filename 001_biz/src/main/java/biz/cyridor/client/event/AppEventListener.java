/*
 * Single-method callback that EventDispatcher calls for events of the registered types.
 */
package biz.cyridor.client.event;

import java.util.EventListener;

public interface AppEventListener extends EventListener{
	void handleAppEvent(AppEvent event);
}
