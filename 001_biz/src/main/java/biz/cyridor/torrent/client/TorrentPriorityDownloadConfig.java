package biz.cyridor.torrent.client;

import biz.cyridor.torrent.common.protocol.SharedTorrent;
import biz.cyridor.torrent.stream.DownloadPriorityConfig;
import biz.cyridor.torrent.stream.DownloadRange;

/**
 * Tells a torrent which byte ranges to fetch first and hears when one is complete.
 */
public interface TorrentPriorityDownloadConfig {

	DownloadPriorityConfig getDownloadPriorityConfig(SharedTorrent sharedTorrent);

	void prioritizedRangeDownloaded(SharedTorrent sharedTorrent, DownloadRange downloadRange);
}
