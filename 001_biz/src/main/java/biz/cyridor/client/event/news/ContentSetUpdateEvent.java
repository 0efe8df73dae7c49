/*
 * Event with no payload; only its type and source tell listeners what happened.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.client.event.AppEvent;

public class ContentSetUpdateEvent extends AppEvent {

	private static final long serialVersionUID = 2814194558984182287L;

	

	public ContentSetUpdateEvent(Object source) {
		super(source);
	}
}
