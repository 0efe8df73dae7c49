/*
 * Typed DAO contract for tag type entities, adding nothing to BaseDao.
 */
package biz.cyridor.catalog.persistance.tagtype;

import biz.cyridor.catalog.persistance.BaseDao;

public interface TagTypeDao extends BaseDao<TagTypeEntity> {
}
