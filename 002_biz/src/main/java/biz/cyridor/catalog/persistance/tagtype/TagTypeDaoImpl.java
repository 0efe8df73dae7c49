/*
 * Spring component DAO for tag types built on the shared base DAO. Spring injects a session
 * factory through one of its two constructors. It overrides deleteAll with a load-then-delete
 * loop.
 */
package biz.cyridor.catalog.persistance.tagtype;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("tagTypeDao")
public class TagTypeDaoImpl extends AbstractBaseDao<TagTypeEntity> implements TagTypeDao {
	public TagTypeDaoImpl(){
		super(TagTypeEntity.class);
	}
	
	@Autowired
	public TagTypeDaoImpl(SessionFactory sessionFactory){
		super(TagTypeEntity.class, sessionFactory);
	}

	/**
	 * Loads every row through findAll and removes each through the session one at a time, so each
	 * deletion goes through Hibernate's normal entity handling instead of a single bulk statement.
	 */
	@Override
	public void deleteAll() {
		List<TagTypeEntity> entities = findAll();
		for(TagTypeEntity tagTypeEntity: entities){
			getSession().delete(tagTypeEntity);
		}
	}
}
