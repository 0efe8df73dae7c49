/*
 * Carries a chat message id and a ManageChatAnswerButtons value to event listeners; both are set
 * once and only read back.
 */
package biz.cyridor.client.event.chat;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.view.ManageChatAnswerButtons;

public class ChangeChatAnswerEvent extends AppEvent {

	private static final long serialVersionUID = -5358774071592846205L;
	private ManageChatAnswerButtons action;
	private Long messageId;
	
	/**
	 * The argument order is id then button, while the fields are declared the other way round.
	 */
	public ChangeChatAnswerEvent(Object source, Long messageId, ManageChatAnswerButtons button) {
		super(source);
		this.action = button;
		this.messageId = messageId;
	}
	
	public ManageChatAnswerButtons getAction() {
		return action;
	}
	
	public Long getMessageId() {
		return messageId;
	}
}
