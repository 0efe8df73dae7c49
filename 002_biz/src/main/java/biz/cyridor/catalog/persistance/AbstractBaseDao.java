package biz.cyridor.catalog.persistance;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.LockOptions;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Projections;

/**
 * BaseDao over a Hibernate 4 SessionFactory. Every call works on the session bound to the current
 * (Spring managed) transaction. The no-argument constructors of the subclasses leave the factory
 * unset; they exist for class proxies only.
 *
 * @param <T> entity type
 */
public abstract class AbstractBaseDao<T> implements BaseDao<T> {

	private final Class<T> type;

	private SessionFactory sessionFactory;

	public AbstractBaseDao(Class<T> type) {
		this.type = type;
	}

	public AbstractBaseDao(Class<T> type, SessionFactory sessionFactory) {
		this.type = type;
		this.sessionFactory = sessionFactory;
	}

	@Override
	public T newBeanInstance() {
		try {
			return type.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
	}

	@Override
	public void create(T entity) {
		getSession().save(entity);
	}

	/**
	 * Loads the entity and deletes it through the session, so mapped cascades apply. An unknown id
	 * is ignored.
	 */
	@Override
	public void delete(Serializable id) {
		Object entity = getSession().get(type, id);
		if (entity != null) {
			getSession().delete(entity);
		}
	}

	@Override
	public void delete(T entity) {
		getSession().delete(entity);
	}

	/**
	 * One bulk HQL delete: no cascades, and entities already loaded in the session stay there.
	 */
	@Override
	public void deleteAll() {
		getSession().createQuery("delete from " + type.getName()).executeUpdate();
	}

	@Override
	public void update(T entity) {
		getSession().update(entity);
	}

	@Override
	public void updateAll(List<T> entities) {
		for (T entity : entities) {
			getSession().update(entity);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public T findByPK(Serializable id) {
		return (T) getSession().get(type, id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T findByPKforUpgrade(Serializable id) {
		return (T) getSession().get(type, id, LockOptions.UPGRADE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findAll() {
		return getSession().createCriteria(type).list();
	}

	@Override
	public Long countAll() {
		return (Long) getSession().createCriteria(type).setProjection(Projections.rowCount()).uniqueResult();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> findAll(int offset, int limit) {
		Criteria criteria = getSession().createCriteria(type);
		criteria.setFirstResult(offset);
		criteria.setMaxResults(limit);
		return criteria.list();
	}

	@Override
	public Transaction beginTransaction() {
		return getSession().beginTransaction();
	}

	@Override
	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

}
