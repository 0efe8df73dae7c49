/*
 * Reports how many torrents the client is seeding. The count is read from TorrentClient in
 * isStatReady and cached for aggregate, and a count of zero is not reported.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.StatParam;
import biz.cyridor.client.torrent.TorrentClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SeedNumberStatAggregator extends
		AbstractClientStatValueAggregator {
	@Autowired
	private TorrentClient torrentClient;

	private long number;

	@Override
	public boolean isStatReady() {
		number = torrentClient.countSeedTorrents();
		return number > 0;
	}

	@Override
	public Long aggregate() {
		return number;
	}

	@Override
	public StatParam getServerStatParam() {
		return StatParam.SEED_NUMBER;
	}

	/**
	 * A value set here is replaced by the next isStatReady call.
	 */
	public void setNumberOfSeed(long numberOfSeed) {
		this.number = numberOfSeed;

	}
}
