/*
 * Event holding a room id and three independent boolean flags, all set once in the constructor and
 * read through getters.
 */
package biz.cyridor.client.event.chat;

import biz.cyridor.client.event.AppEvent;

public class ChatModelChangedEvent extends AppEvent {

	private static final long serialVersionUID = 8857248418204011706L;
	private Long roomId;
	private boolean room;
	private boolean answer;
	private boolean user;
	
	/**
	 * The flags are positional booleans, so callers must pass them in room, answer, user order; a
	 * swap still compiles.
	 */
	public ChatModelChangedEvent(Object source, Long roomId, boolean room, boolean answer, boolean user) {
		super(source);
		this.roomId = roomId;
		this.room = room;
		this.answer = answer;
		this.user = user;
	}
	
	public Long getRoomId() {
		return roomId;
	}

	public boolean isRoom() {
		return room;
	}

	public boolean isAnswer() {
		return answer;
	}

	public boolean isUser() {
		return user;
	}
}
