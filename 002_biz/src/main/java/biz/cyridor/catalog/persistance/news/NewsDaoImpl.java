/*
 * Spring-managed Hibernate data access for news entities; all behaviour comes from the generic
 * base class, which is given the entity type here.
 */
package biz.cyridor.catalog.persistance.news;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * NewsDao implementation
 * 
 */
@Component
public class NewsDaoImpl extends AbstractBaseDao<NewsEntity> implements NewsDao {
	
    public NewsDaoImpl() {
        super(NewsEntity.class);
    }
    
    /**
     * Spring uses this constructor, injecting the session factory.
     */
    @Autowired
    public NewsDaoImpl(SessionFactory sessionFactory) {
        super(NewsEntity.class, sessionFactory);
    }
	
}
