/*
 * Pairs a last id with a message type enum in a serializable request object. Both fields are null
 * until set, and toString prints both, so one log line shows the whole request.
 */
package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;

import java.io.Serializable;

public class DtoMessageRequest implements Serializable {
    private static final long serialVersionUID = -2150899120073121723L;

    private Long lastId;
    private MessageTypeEnum messageType;

    public Long getLastId() {
        return lastId;
    }
    public MessageTypeEnum getMessageType() {
        return messageType;
    }
    public void setLastId(Long lastId) {
        this.lastId = lastId;
    }
    public void setMessageType(MessageTypeEnum messageType) {
        this.messageType = messageType;
    }
    @Override
    public String toString() {
        return "DtoMessageRequest [lastId=" + lastId + ", messageType=" + messageType + "]";
    }
}
