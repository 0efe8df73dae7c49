/*
 * Queries and updates the messages table with HQL and native SQL. Rows with an external id count
 * as messages and rows without one as notices, and every method here filters on that split. Read
 * state is changed through native updates on the read column.
 */
package biz.cyridor.client.persistance.messages;

import biz.cyridor.catalog.persistance.AbstractBaseDao;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientMessagesDaoImpl extends AbstractBaseDao<ClientMessagesEntity> implements ClientMessagesDao {

	/**
	 * Leaves the session factory to the base class.
	 */
	public ClientMessagesDaoImpl() {
		super(ClientMessagesEntity.class);
	}
    @Autowired
	public ClientMessagesDaoImpl(SessionFactory sessionFactory) {
		super(ClientMessagesEntity.class, sessionFactory);
	}
    /**
     * Binds the enum ordinal, so the stored messageType column holds ordinals. Sorting by
     * descending id and keeping one row returns the row with the highest id, or null when the type
     * has no rows.
     */
    @Override
    public ClientMessagesEntity getLastMessageByType(MessageTypeEnum messageType){
    	Query result=getSession().createQuery("from ClientMessagesEntity where messageType=:messageType order by id desc");
    	result.setInteger("messageType", messageType.ordinal());
    	result.setMaxResults(1);
        return (ClientMessagesEntity) result.uniqueResult();
    }
    /**
     * Caps the result at one row, so uniqueResult cannot fail on duplicate external ids; which
     * duplicate is returned is not defined.
     */
    @Override
    public ClientMessagesEntity findByExternalId(Long externalId){
    	Query result=getSession().createQuery("from ClientMessagesEntity where externalId=:externalId");
    	result.setLong("externalId", externalId);
    	result.setMaxResults(1);
        return (ClientMessagesEntity) result.uniqueResult();
    }
    /**
     * The read filter is added only when exactly one flag is true. For example, read=true and
     * notRead=false selects rows with read=true, while two equal flags return every message.
     */
    @Override
    public  List<ClientMessagesEntity> findAllMessages(boolean read, boolean notRead){
    	String stringSql="from ClientMessagesEntity where externalId is not null";
    	if(read!=notRead){
    		stringSql+=" and read=:read";
    	}
    	Query result=getSession().createQuery(stringSql);
    	if(read!=notRead){
    		result.setBoolean("read", read);
    	}
        return result.list();         
    }   
    /**
     * Same flag rule as findAllMessages, applied to rows whose externalId is null.
     */
    @Override
    public  List<ClientMessagesEntity> findAllNotice(boolean read, boolean notRead){
    	String stringSql="from ClientMessagesEntity where externalId is null";
    	if(read!=notRead){
    		stringSql+=" and read=:read";
    	}
    	Query result=getSession().createQuery(stringSql);
    	if(read!=notRead){
    		result.setBoolean("read", read);
    	}
        return result.list();         
    }
    /**
     * Removes only notices whose time is strictly earlier than the given value; messages with an
     * external id are kept.
     */
    @Override
    public  void deleteOldNotice(Long time){   
    	Query result=getSession().createQuery("delete from ClientMessagesEntity where externalId is null and time< :time");
    	result.setLong("time", time);
        result.executeUpdate();       
    }
    /**
     * Native SQL that marks every unread row of one kind as read. Ordinal 0 selects rows with
     * external_id set, which matches what findAllMessages treats as messages; any other value
     * selects notices.
     */
    @Override
    public void readAllByType(int ordinal){
    	String stringSql="UPDATE messages SET read = 'true' WHERE external_id is";
    	if(ordinal==0){
    		stringSql+= " not null";
    	}else{
    		stringSql+=" null";
    	}
    	 stringSql+=" and read='false'"; 
    	Query result=getSession().createSQLQuery(stringSql);
        result.executeUpdate();
    	
    }
    
    /**
     * Native update by primary key; it does not check whether the row is a message or a notice.
     */
    @Override
    public void readByMessageId(Long messageId){
		String stringSql="UPDATE messages SET read = 'true' WHERE id=:messageId";
    	
    	Query result=getSession().createSQLQuery(stringSql);
    	result.setLong("messageId", messageId);
       result.executeUpdate();
    	
    }
    
    /**
     * Counts unread rows that have external_id set. The scalar alias c is typed as LONG so that
     * uniqueResult returns a Long.
     */
    @Override
    public Long getCountNotReadMessages(){
           	String stringSql="select count(id) c from messages where external_id is not null and read=false";
        	SQLQuery query = getSession().createSQLQuery(stringSql);
    		query.addScalar("c", StandardBasicTypes.LONG);
    		Long res=(Long) query.uniqueResult();
         return res;
        	  	
    }
}
