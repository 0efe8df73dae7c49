/*
 * Hibernate-backed data access for download records, reusing the generic base implementation bound
 * to DownloadInfoEntity.
 */
package biz.cyridor.client.persistance;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DownloadInfoDaoImpl extends AbstractBaseDao<DownloadInfoEntity> implements DownloadInfoDao {

	/**
	 * This constructor passes no session factory; the autowired constructor below also hands one
	 * to the base.
	 */
	public DownloadInfoDaoImpl() {
		super(DownloadInfoEntity.class);
	}

	@Autowired
	public DownloadInfoDaoImpl(SessionFactory sessionFactory) {
		super(DownloadInfoEntity.class, sessionFactory);
	}
}
