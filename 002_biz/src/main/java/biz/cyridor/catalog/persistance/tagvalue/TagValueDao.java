/*
 * Typed DAO contract for tag value entities, adding nothing to BaseDao.
 */
package biz.cyridor.catalog.persistance.tagvalue;

import biz.cyridor.catalog.persistance.BaseDao;

public interface TagValueDao extends BaseDao<TagValueEntity> {
}
