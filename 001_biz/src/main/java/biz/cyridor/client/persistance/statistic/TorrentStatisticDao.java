/*
 * Persistence contract for torrent statistics, adding time-window queries and bulk deletion by end
 * time to BaseDao.
 */
package biz.cyridor.client.persistance.statistic;

import biz.cyridor.catalog.persistance.BaseDao;

import java.util.List;

public interface TorrentStatisticDao extends  BaseDao<TorrentStatisticEntity> {
	public List<TorrentStatisticEntity> getAllToDate(long from, long to);
	public void deleteAllToDate(long toDate);
}
