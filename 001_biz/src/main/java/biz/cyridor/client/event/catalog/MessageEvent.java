/*
 * Application event that carries one MessageModel. It is not a CatalogEvent, so
 * CatalogEventListener subclasses never receive it.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.event.AppEvent;

/**
 * 
 * Событие связанное с сообщением
 * 
 **/
public class MessageEvent extends AppEvent {
	private static final long serialVersionUID = -4240778377648006080L;
	
	private final MessageModel message;
	
	public MessageEvent(Object source, MessageModel message) {
		super(source);
		this.message = message;
	}
	
	
	public MessageModel getMessage() {
		return message ;
	}
	
}
