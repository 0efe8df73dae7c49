package biz.cyridor.client.event.chat;

import biz.cyridor.client.event.AppEvent;

/**
 * Carries the text of a new chat message to send to the current room.
 */
public class SendNewAnswerEvent extends AppEvent {

	private static final long serialVersionUID = 1640183391046930515L;
	private final String message;

	public SendNewAnswerEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
