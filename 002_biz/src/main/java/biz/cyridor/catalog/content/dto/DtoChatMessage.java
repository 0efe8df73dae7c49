/*
 * Serializable chat message with its room id, time and text, plus the message id and author
 * DtoUser, which the three-argument constructor leaves null.
 */
package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.persistance.registration.DtoUser;

import java.io.Serializable;

/**
 * A chat message. The server sets the message id and the author.
 */
public class DtoChatMessage implements Serializable {

	private static final long serialVersionUID = 2836744523686227421L;

	private Long messageId;
	private Long chatRoomId;
	/**
	 * Being a primitive, the time is 0 rather than null in a message built by the no-argument
	 * constructor.
	 */
	private long time;
	private String message;
	private DtoUser user;

	/**
	 * Leaves every field unset so the object can be filled through setters.
	 */
	public DtoChatMessage() {
	}

	public DtoChatMessage(Long chatRoomId, long time, String message) {
		this.chatRoomId = chatRoomId;
		this.time = time;
		this.message = message;
	}

	public Long getMessageId() {
		return messageId;
	}

	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}

	public Long getChatRoomId() {
		return chatRoomId;
	}

	public void setChatRoomId(Long chatRoomId) {
		this.chatRoomId = chatRoomId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public DtoUser getUser() {
		return user;
	}

	public void setUser(DtoUser user) {
		this.user = user;
	}
}
