/*
 * Message event for a newly added message; it adds no state and passes source and message straight
 * to MessageEvent.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.event.catalog.MessageEvent;

public class AddMessageEvent extends MessageEvent {

    private static final long serialVersionUID = -2776411189751675181L;

    public AddMessageEvent(Object source, MessageModel message) {
        super(source, message);
    }
}
