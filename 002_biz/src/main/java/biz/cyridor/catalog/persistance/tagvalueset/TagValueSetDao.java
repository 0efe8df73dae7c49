/*
 * Typed DAO contract for tag value set entities, adding nothing to BaseDao.
 */
package biz.cyridor.catalog.persistance.tagvalueset;

import biz.cyridor.catalog.persistance.BaseDao;

public interface TagValueSetDao extends BaseDao<TagValueSetEntity> {
}
