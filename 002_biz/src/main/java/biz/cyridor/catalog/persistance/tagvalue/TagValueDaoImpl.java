/*
 * Spring component DAO for tag values; it overrides nothing, so all operations, deleteAll
 * included, come from the base DAO.
 */
package biz.cyridor.catalog.persistance.tagvalue;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("tagValueDao")
public class TagValueDaoImpl extends AbstractBaseDao<TagValueEntity> implements TagValueDao {
	public TagValueDaoImpl(){
		super(TagValueEntity.class);
	}
	
	/**
	 * Constructor Spring uses; it hands the entity class and session factory to the base class.
	 */
	@Autowired	
	public TagValueDaoImpl(SessionFactory sessionFactory){
		super(TagValueEntity.class, sessionFactory);
	}
}
