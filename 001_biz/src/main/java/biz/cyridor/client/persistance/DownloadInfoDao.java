/*
 * Data access contract for download records; every operation comes from BaseDao.
 */
package biz.cyridor.client.persistance;

import biz.cyridor.catalog.persistance.BaseDao;

public interface DownloadInfoDao extends BaseDao<DownloadInfoEntity> {

}
