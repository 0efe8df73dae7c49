/*
 * Hibernate data access for client periodic statistics rows, plus native SQL deletes on tag tables
 * and a one-day report query that returns raw columns rather than entities.
 */
package biz.cyridor.catalog.persistance.statistics;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * StatClientPeriodicDao implementation
 * 
 */
@Component
public class StatClientPeriodicDaoImpl extends AbstractBaseDao<StatClientPeriodicEntity> implements StatClientPeriodicDao {
	
    public StatClientPeriodicDaoImpl() {
        super(StatClientPeriodicEntity.class);
    }
    
    @Autowired
    public StatClientPeriodicDaoImpl(SessionFactory sessionFactory) {
        super(StatClientPeriodicEntity.class, sessionFactory);
    }

    /*
	 * (non-Javadoc)
	 * @see biz.cyridor.catalog.persistance.statistics.StatClientPeriodicDao#deleteTagAssociatedValues(java.lang.Long)
	 */
	@Override
	public void deleteTagAssociatedValues(Long tagId) {
		// Native SQL removes every associated-value row for the tag without loading entities or
		// applying mapped cascades.
		String query = "delete from tag_associated_values where tag_id = :tagId";
	    org.hibernate.Query result = getSession().createSQLQuery(query);
	    result.setLong("tagId", tagId);
	    result.executeUpdate();
	}

	/*
	 * (non-Javadoc)
	 * @see biz.cyridor.catalog.persistance.statistics.StatClientPeriodicDao#deleteTag(java.lang.Long)
	 */
	@Override
	public void deleteTag(Long tagId) {
		String query = "delete from tag where id = :tagId";
	    org.hibernate.Query result = getSession().createSQLQuery(query);
	    result.setLong("tagId", tagId);
	    result.executeUpdate();
	}

	@Override
	public List<Object[]> findByDate(final long date) {
		// Selects rows whose server time lies in the half-open range from the given millisecond
		// start to one day later, with param=3 only, sorted by time; for example, date 0 covers 0
		// through 86399999.
		final String sqlString = "select server_time,client_id,value from stat_client_periodic " +
				"where server_time is not null and param=3 " +
				"and server_time>=:reportingDate " +
				"and server_time< (:reportingDate + :day) " +
				"order by server_time";
		SQLQuery query = getSession().createSQLQuery(sqlString);
		// Declaring scalars makes each row an Object[] of three Long values in the order
		// server_time, client_id, value.
		query.addScalar("server_time", org.hibernate.type.StandardBasicTypes.LONG);
		query.addScalar("client_id", org.hibernate.type.StandardBasicTypes.LONG);
		query.addScalar("value", org.hibernate.type.StandardBasicTypes.LONG);
		query.setLong("reportingDate", date);
		// Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000.
		query.setLong("day", 86400000L);
		return (List<Object[]>) query.list();
	}
	
}
