/*
 * Persistence contract for ContentRatingEntity, adding nothing to the BaseDao operations.
 */
package biz.cyridor.client.persistance.rating;

import biz.cyridor.catalog.persistance.BaseDao;

public interface ContentRatingDao extends BaseDao<ContentRatingEntity> {

}
