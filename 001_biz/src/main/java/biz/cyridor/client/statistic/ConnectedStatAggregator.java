/*
 * Reports the torrent client's connected peer count. isStatReady reads the count and caches it, so
 * aggregate returns the figure read in the same cycle, and zero peers means nothing is reported.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.StatParam;
import biz.cyridor.client.torrent.TorrentClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConnectedStatAggregator extends AbstractClientStatValueAggregator {
	@Autowired
	private TorrentClient torrentClient;

	private long value;

	@Override
	public StatParam getServerStatParam() {
		return StatParam.CONNECTED;
	}

	@Override
	public boolean isStatReady() {
		value = torrentClient.countConnectedPeers();
		return value > 0;
	}

	@Override
	public Long aggregate() {
		return value;
	}

}
