/*
 * Hibernate entity for rows of the messages table, adding the external id and read flag to the
 * shared message fields. The DAO treats a set externalId as a message and a null one as a notice.
 */
package biz.cyridor.client.persistance.messages;

import biz.cyridor.catalog.persistance.messages.AbstractMessageEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name="messages")
public class ClientMessagesEntity extends AbstractMessageEntity {

	private static final long serialVersionUID = 1L;

	@Column(name="external_id")
	private Long externalId;
	/**
	 * Boolean wrapper, so the value may be null until it is set.
	 */
	@Column(name="read")
	private Boolean read;
	
    public ClientMessagesEntity() {
		super();
	}
	public Long getExternalId() {
		return externalId;
	}
	public Boolean getRead() {
		return read;
	}
	public void setExternalId(Long externalId) {
		this.externalId = externalId;
	}
	public void setRead(Boolean read) {
		this.read = read;
	}

}
