/*
 * Declares the persistence operations for subscribed-content records keyed by user, content and
 * subscription: one exact lookup, a per-user listing and two bulk deletes.
 */
package biz.cyridor.client.persistance.subscriptions;

import biz.cyridor.catalog.persistance.BaseDao;

import java.util.List;

public interface SubscribedContentDao extends BaseDao<SubscribedContentEntity> {

	public SubscribedContentEntity findByUserContentSubscription(Long userId,
			Long catalogId, Long subscriptionId);

	public void deleteAllByUserAndSubscription(Long userId, Long subscriptinoId);

	public List<SubscribedContentEntity> findByUserId(Long userId);

	public void deleteContentFromSubscription(Long userId, Long catalogId);
}
