package biz.cyridor.client.event.chat;

import biz.cyridor.client.event.AppEvent;

/**
 * Raised when the client is to leave a chat room.
 */
public class GoOutFromChatRoom extends AppEvent {

	private static final long serialVersionUID = -8113966360214730262L;
	private final Long roomId;

	public GoOutFromChatRoom(Object source, Long roomId) {
		super(source);
		this.roomId = roomId;
	}

	public Long getRoomId() {
		return roomId;
	}
}
