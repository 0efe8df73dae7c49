package biz.cyridor.catalog.persistance;

import java.io.Serializable;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Basic dao. Work with all entities
 *
 * @param <T> entity type
 */
@Transactional(propagation = Propagation.REQUIRED, readOnly = false)
public interface BaseDao<T> {
	
	/* Create new instance of specific T 
	 * Needed for generic work with entities
	 * */
	@Transactional(propagation = Propagation.NEVER)
	T newBeanInstance();

	/**
	 * Every method runs in a read-write transaction, joining the caller's if one is active.
	 * newBeanInstance alone refuses to run inside a transaction.
	 */
	void create(T entity);

	void delete(Serializable id);

	void delete(T entity);

	void deleteAll();

	void update(T entity);

	void updateAll( List<T> entity );

	T findByPK(Serializable id);

	T findByPKforUpgrade(Serializable id);

	List<T> findAll();

	Long countAll();

	List<T> findAll(int offset, int limit);

	Transaction beginTransaction();
	
	Session getSession();

}
