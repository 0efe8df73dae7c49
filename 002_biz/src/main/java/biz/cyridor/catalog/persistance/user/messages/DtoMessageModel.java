/*
 * Serializable transfer object mirroring the five values of AbstractMessageEntity: id, message
 * type, title, text and time.
 */
package biz.cyridor.catalog.persistance.user.messages;

import java.io.Serializable;

public class DtoMessageModel implements Serializable {

	/**
	 * Both ends must carry a compatible class, and changing this value makes previously serialized
	 * forms unreadable.
	 */
	private static final long serialVersionUID = 2177681328161745719L;

	/**
	 * Boxed, so it can be null before an id exists.
	 */
	private Long id;
	private MessageTypeEnum messageType;
	private String title;
	private String message;
	/**
	 * Primitive, so an unset time reads as 0 rather than null.
	 */
	private long time;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public MessageTypeEnum getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageTypeEnum messageType) {
		this.messageType = messageType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
