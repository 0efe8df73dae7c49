/*
 * Data access contract for news entities, using only inherited base operations.
 */
package biz.cyridor.catalog.persistance.news;

import biz.cyridor.catalog.persistance.BaseDao;

public interface NewsDao extends BaseDao<NewsEntity> {
	
}
