/*
 * Message event for a clicked message; it adds no state and hands source and message to
 * MessageEvent.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.event.catalog.MessageEvent;

public class ClickMessageEvent extends MessageEvent {

    private static final long serialVersionUID = -6729444531334345467L;

    public ClickMessageEvent(Object source, MessageModel message) {
        super(source, message);
    }

}
