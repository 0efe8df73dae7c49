package biz.cyridor.catalog.persistance.messages;

import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Columns shared by stored messages and notices. The id is declared here, so it uses the plain
 * sequence generator: CustomIdGenerator only finds an id field declared on the entity class itself.
 */
@MappedSuperclass
public abstract class AbstractMessageEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "message_seq")
	@GenericGenerator(name = "message_seq", strategy = "org.hibernate.id.SequenceGenerator", parameters = {
		@Parameter(name = "sequence", value = "message_seq")})
	private Long id;

	@Column(name = "title", length = 1000)
	private String title;

	@Column(name = "message", length = 100000)
	private String message;

	/**
	 * Ordinal: the DAO queries bind MessageTypeEnum.ordinal().
	 */
	@Column(name = "message_type")
	@Enumerated(EnumType.ORDINAL)
	private MessageTypeEnum messageType;

	/**
	 * Epoch milliseconds.
	 */
	@Column(name = "message_time", nullable = false)
	private long time;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public MessageTypeEnum getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageTypeEnum messageType) {
		this.messageType = messageType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
