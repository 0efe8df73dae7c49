/*
 * Reports how many torrents the client is leeching. isStatReady reads the count from TorrentClient
 * and caches it for aggregate, so zero leeching torrents means no reading is stored or sent.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.StatParam;
import biz.cyridor.client.torrent.TorrentClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LeechNumberStatAggregator extends
		AbstractClientStatValueAggregator {
	@Autowired
	private TorrentClient torrentClient;

	private long number;

	@Override
	public boolean isStatReady() {
		number = torrentClient.countLeechTorrents();
		return number > 0;
	}

	@Override
	public Long aggregate() {
		return number;
	}

	@Override
	public StatParam getServerStatParam() {
		return StatParam.LEECH_NUMBER;
	}

}
