/*
 * Query contract for stored client messages and notices, which the implementation tells apart by
 * whether externalId is set; it covers lookups, read-state updates, cleanup and an unread count.
 */
package biz.cyridor.client.persistance.messages;

import biz.cyridor.catalog.persistance.BaseDao;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;

import java.util.List;

public interface ClientMessagesDao extends BaseDao<ClientMessagesEntity>  {

	public ClientMessagesEntity getLastMessageByType(MessageTypeEnum messageType);

	public ClientMessagesEntity findByExternalId(Long externalId);

	/**
	 * The two flags pick read rows, unread rows, or with equal values all rows.
	 */
	public List<ClientMessagesEntity> findAllMessages(boolean read, boolean notRead);

	public List<ClientMessagesEntity> findAllNotice(boolean read, boolean notRead);

	public void deleteOldNotice(Long time);

	public void readAllByType(int ordinal);

	public void readByMessageId(Long messageId);

	public Long getCountNotReadMessages();
	
	
}
