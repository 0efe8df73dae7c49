/*
 * Base event type that EventDispatcher routes by concrete class; it records only the source
 * object.
 */
package biz.cyridor.client.event;

import java.util.EventObject;

public class AppEvent extends EventObject{

	private static final long serialVersionUID = 5192902389049179995L;

	public AppEvent(Object source) {
		super(source);
	}

}
