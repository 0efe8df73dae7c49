/*
 * Implements SubscribedContentDao on a Hibernate session from AbstractBaseDao. Three methods use
 * HQL against SubscribedContentEntity, while the subscription-wide delete runs native SQL against
 * the subscriptions_content table. Every id is bound with setLong, which takes a primitive long,
 * so a null Long argument throws NullPointerException before any query runs.
 */
package biz.cyridor.client.persistance.subscriptions;

import biz.cyridor.catalog.persistance.AbstractBaseDao;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubscribedContentDaoImpl extends
		AbstractBaseDao<SubscribedContentEntity> implements
		SubscribedContentDao {

	public SubscribedContentDaoImpl() {
		super(SubscribedContentEntity.class);
	}

	/**
	 * Spring injects the session factory through this constructor; the no-argument constructor
	 * passes only the entity class.
	 */
	@Autowired
	public SubscribedContentDaoImpl(SessionFactory sessionFactory) {
		super(SubscribedContentEntity.class, sessionFactory);
	}

	@Override
	public SubscribedContentEntity findByUserContentSubscription(Long userId,
			Long catalogId, Long subscriptionId) {
		Query result = getSession()
				.createQuery(
						"from SubscribedContentEntity where userId = :userId and contentId =:contentId and subscriptionsId=:subscriptionsId");
		result.setLong("userId", userId);
		result.setLong("contentId", catalogId);
		result.setLong("subscriptionsId", subscriptionId);
		// Capping the result at one row lets uniqueResult return the first match, or null when
		// none exists, instead of failing on duplicate rows.
		result.setMaxResults(1);
		return (SubscribedContentEntity) result.uniqueResult();
	}

	@Override
	public void deleteAllByUserAndSubscription(Long userId, Long subscriptinoId) {
		Query result = getSession()
				.createSQLQuery(
						"delete from subscriptions_content where user_id = :userId and subscriptions_id=:subscriptionsId");
		result.setLong("userId", userId);
		result.setLong("subscriptionsId", subscriptinoId);
		// Bulk deletes go straight to the database, so matching entities already loaded in the
		// current session are not updated by them.
		result.executeUpdate();
	}

	@Override
	public List<SubscribedContentEntity> findByUserId(Long userId) {
		Query result = getSession().createQuery(
				"from SubscribedContentEntity where userId = :userId");
		result.setLong("userId", userId);
		return result.list();
	}

	@Override
	public void deleteContentFromSubscription(Long userId, Long catalogId) {
		Query result = getSession()
				.createQuery(
						"delete from SubscribedContentEntity where userId = :userId and contentId =:contentId");
		result.setLong("userId", userId);
		result.setLong("contentId", catalogId);
		result.executeUpdate();
	}
}
