/*
 * Spring bean named contentRatingDao that binds the generic base DAO to ContentRatingEntity.
 */
package biz.cyridor.client.persistance.rating;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component(value="contentRatingDao")
public class ContentRatingDaoImpl extends AbstractBaseDao<ContentRatingEntity> implements ContentRatingDao 
{
	public ContentRatingDaoImpl()
	{
		super(ContentRatingEntity.class);
	}
	
	/**
	 * Spring uses this constructor to inject the Hibernate SessionFactory. The no-argument
	 * constructor passes only the entity class.
	 */
	@Autowired
	public ContentRatingDaoImpl(SessionFactory sessionFactory)
	{
		super(ContentRatingEntity.class, sessionFactory);
	}
}
