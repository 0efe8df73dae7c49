/*
 * Hibernate data access for comment entities: both constructors hand CommentEntity.class to the
 * shared base DAO, and Spring injects the SessionFactory through the second constructor.
 */
package biz.cyridor.client.persistance.comment;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  data access object implementation
 */
@Component
public class CommentDaoImpl extends AbstractBaseDao<CommentEntity> implements CommentDao {

    /**
     * Leaves the session factory to the base class, for use outside Spring wiring.
     */
    public CommentDaoImpl() {
        super(CommentEntity.class);
    }

    @Autowired
    public CommentDaoImpl(final SessionFactory sessionFactory) {
        super(CommentEntity.class, sessionFactory);
    }
}
