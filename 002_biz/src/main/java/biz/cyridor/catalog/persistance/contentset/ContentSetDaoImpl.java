/*
 * Hibernate-backed data access for content sets, adding to the inherited base operations a native
 * SQL delete of one row in the content-to-set link table.
 */
package biz.cyridor.catalog.persistance.contentset;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ContentSetDao implementation
 * 
 */
@Component
public class ContentSetDaoImpl extends AbstractBaseDao<ContentSetEntity> implements ContentSetDao {
	
    public ContentSetDaoImpl() {
        super(ContentSetEntity.class);
    }
    
    @Autowired
    public ContentSetDaoImpl(SessionFactory sessionFactory) {
        super(ContentSetEntity.class, sessionFactory);
    }
	
	@Override
	public void deleteByContentId(long setId, long contentId) {
		// Only the link row matching both identifiers is removed; the content set and content rows
		// themselves are left in place.
		String sql = "delete from content_content_set where content_set_id = :setId and content_id = :contentId";
	    org.hibernate.Query result = getSession().createSQLQuery(sql);
	    result.setLong("setId", setId);
	    result.setLong("contentId", contentId);
	 
	    result.executeUpdate();
	}
	
}
