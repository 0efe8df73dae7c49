/*
 * Message event subtype that adds no state of its own; it passes its source and message straight
 * to MessageEvent.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.event.catalog.MessageEvent;

public class ShowMessageEvent extends MessageEvent {

	private static final long serialVersionUID = -6729444531334345467L;

	public ShowMessageEvent(Object source, MessageModel message) {
		super(source, message);
	}

}
