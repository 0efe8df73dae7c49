/*
 * Hibernate implementation of property persistence, run in a Spring transaction joined or started
 * per call; rows are matched by the key's name.
 */
package biz.cyridor.catalog.persistance.properties;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * PropertyDao implementation
 * 
 */
@Transactional(propagation = Propagation.REQUIRED)
@Component("propertyDao")
public class PropertyDaoImpl extends AbstractBaseDao<PropertyEntity> implements PropertyDao {

    public PropertyDaoImpl() {
        super(PropertyEntity.class);
    }
    
    @Autowired
    public PropertyDaoImpl(final SessionFactory sf) {
        super(PropertyEntity.class, sf);
    }

    @Override
    public void setProperty(PropertyEntity pE) {
    	// Hibernate inserts the entity if it is new or updates it if it is already persistent.
    	getSession().saveOrUpdate(pE);
    }

    @Override
    @Transactional(readOnly = true)
    public PropertyEntity getProperty(AbstractPropertyEnum cP) {
        Query q = getSession().createQuery("from PropertyEntity where name=:name");
        q.setString("name", cP.getName());
        // Limiting to one row keeps uniqueResult from failing if several rows share a name; it
        // returns null when none matches.
        q.setMaxResults(1);
        return (PropertyEntity) q.uniqueResult();
    }
    
    @Override
    public int delProperty(AbstractPropertyEnum cP) {
		// The bulk HQL delete bypasses the session cache and returns the number of rows removed,
		// zero when the name is absent.
		Query q = getSession().createQuery("delete from PropertyEntity where name=:name");
		q.setString("name", cP.getName());
		return q.executeUpdate();
    }

}
