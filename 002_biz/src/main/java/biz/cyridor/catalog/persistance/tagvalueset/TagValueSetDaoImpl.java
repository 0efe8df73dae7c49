/*
 * Spring component DAO for tag value sets, built on the shared base DAO. It overrides deleteAll to
 * delete the rows one by one through the session.
 */
package biz.cyridor.catalog.persistance.tagvalueset;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("tagValueSetDao")
public class TagValueSetDaoImpl extends AbstractBaseDao<TagValueSetEntity> implements TagValueSetDao {
	public TagValueSetDaoImpl () {
		super(TagValueSetEntity.class);
	}
	
	@Autowired
	public TagValueSetDaoImpl(SessionFactory sessionFactory) {
		super(TagValueSetEntity.class, sessionFactory);
	}

	/**
	 * Fetches all sets through findAll and deletes each through the session, so every removal is
	 * an individual entity delete.
	 */
	@Override
	public void deleteAll() {
		List<TagValueSetEntity> entities = findAll();
		for(TagValueSetEntity entity: entities){
			getSession().delete(entity);
		}
	}
}
