/*
 * Copies torrent statistics between three forms. createEntity turns a TorrentStatistic model into
 * a new, unsaved TorrentStatisticEntity, and createDto turns an entity into a DtoTorrentStatistic.
 * Only the six data fields are copied; the entity id is neither set nor passed on.
 */
package biz.cyridor.client.persistance.statistic;

import biz.cyridor.catalog.content.dto.DtoTorrentStatistic;
import biz.cyridor.client.torrent.statistic.TorrentStatistic;

import org.springframework.stereotype.Component;

@Component
public class StatisticFactory {

	/**
	 * The returned entity has a null id until it is saved, and the model's isSeed value becomes
	 * its seed flag.
	 */
	public TorrentStatisticEntity createEntity(TorrentStatistic model) {
		TorrentStatisticEntity entity = new TorrentStatisticEntity();

		entity.setDownloadInfoId(model.getDownloadInfoId());
		entity.setTimeFrom(model.getTimeFrom());
		entity.setTimeTo(model.getTimeTo());
		entity.setDownloaded(model.getDownloaded());
		entity.setUploaded(model.getUploaded());
		entity.setSeed(model.isSeed());

		return entity;
	}

	public DtoTorrentStatistic createDto(TorrentStatisticEntity entity) {
		DtoTorrentStatistic dto = new DtoTorrentStatistic();
		dto.setDownloadInfoId(entity.getDownloadInfoId());
		dto.setTimeFrom(entity.getTimeFrom());
		dto.setTimeTo(entity.getTimeTo());
		dto.setDownloaded(entity.getDownloaded());
		dto.setUploaded(entity.getUploaded());
		dto.setSeed(entity.getSeed());
		return dto;
	}
}
