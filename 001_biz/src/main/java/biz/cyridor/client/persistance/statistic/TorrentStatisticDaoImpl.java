/*
 * Hibernate DAO for TorrentStatisticEntity that selects and deletes records by their timeTo value,
 * using HQL on the current session.
 */
package biz.cyridor.client.persistance.statistic;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class TorrentStatisticDaoImpl extends AbstractBaseDao<TorrentStatisticEntity> implements TorrentStatisticDao
{
	public TorrentStatisticDaoImpl()
	{
		super(TorrentStatisticEntity.class);
	}
	
	@Autowired
	public TorrentStatisticDaoImpl(SessionFactory sessionFactory)
	{
		super(TorrentStatisticEntity.class, sessionFactory);		
	}
	
	/**
	 * Both bounds are exclusive. With from 100 and to 200, a record with timeTo 150 is returned,
	 * but records at 100 or 200 are not.
	 */
	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)
	public List<TorrentStatisticEntity> getAllToDate(long from, long to) 
	{
		Query query = getSession().createQuery(
				"from TorrentStatisticEntity where timeTo > :from and timeTo < :to");
		query.setLong("from", from);
		query.setLong("to", to);
		
		return query.list();
	}

	/**
	 * Bulk HQL delete of every record whose timeTo is strictly below time. Entities already loaded
	 * in the session are not updated. REQUIRED joins the caller's transaction or starts a new one.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteAllToDate(long time) 
	{
		Query query = 
				getSession().createQuery("delete from TorrentStatisticEntity where timeTo < :time");
		query.setLong("time", time);
		query.executeUpdate();
	}
	
	
}
