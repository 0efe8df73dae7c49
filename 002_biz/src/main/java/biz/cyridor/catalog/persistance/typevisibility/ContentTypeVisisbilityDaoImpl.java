/*
 * Hibernate DAO for visibility rows that link a role id to a content type id. Lookups and bulk
 * deletes use HQL with named parameters. Saves go through saveOrUpdate, and deleteAll removes
 * entities one by one.
 */
package biz.cyridor.catalog.persistance.typevisibility;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("contentTypeVisisbilityDao")
public class ContentTypeVisisbilityDaoImpl extends AbstractBaseDao<ContentTypeVisisbilityEntity> implements ContentTypeVisisbilityDao {
	public ContentTypeVisisbilityDaoImpl() {
		super(ContentTypeVisisbilityEntity.class);
	}

	@Autowired
	public ContentTypeVisisbilityDaoImpl(SessionFactory sessionFactory){
		super(ContentTypeVisisbilityEntity.class, sessionFactory);
	}

	/**
	 * Loads all rows and deletes each through the session instead of issuing one bulk delete.
	 */
	@Override
	public void deleteAll() {
		List<ContentTypeVisisbilityEntity> entities = findAll();
		for(ContentTypeVisisbilityEntity entity: entities){
			getSession().delete(entity);
		}
	}

	@Override
	public ContentTypeVisisbilityEntity getVisibility(Integer roleId, Integer contentTypeId) {
		Query result = getSession().createQuery("from ContentTypeVisisbilityEntity where role_id=:role_id and content_type_id=:content_type_id");
		result.setInteger("role_id", roleId);
		result.setInteger("content_type_id", contentTypeId);
		// Limiting to one row means uniqueResult returns the first match even if several rows
		// share the pair, rather than throwing; it returns null when none match.
		result.setMaxResults(1);
		return (ContentTypeVisisbilityEntity) result.uniqueResult();
	}
	
	@Override
	public void setVisibility(ContentTypeVisisbilityEntity typeVisisbilityEntity) {
		// saveOrUpdate inserts a new entity and updates one that already has an identifier.
		getSession().saveOrUpdate(typeVisisbilityEntity);
	}

	@Override
	public int delVisibility(Integer roleId, Integer contentTypeId) {
		Query result = getSession().createQuery("delete from ContentTypeVisisbilityEntity where role_id=:role_id and content_type_id=:content_type_id");
		result.setInteger("role_id", roleId);
		result.setInteger("content_type_id", contentTypeId);
		// A bulk HQL delete goes straight to the database and returns the number of rows removed;
		// entities already loaded in the session are not evicted by it.
		return result.executeUpdate();
	}

	@Override
	public int deleteRoleId(Integer roleId) {
		// Removes every row for the role regardless of content type and returns how many were
		// deleted.
		Query result = getSession().createQuery("delete from ContentTypeVisisbilityEntity where role_id=:role_id");
		result.setInteger("role_id", roleId);
		return result.executeUpdate();
	}

}
