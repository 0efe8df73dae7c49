/*
 * Callbacks that receive torrent progress, completion and traffic events, keyed by hex info hash
 * or by SharedTorrent.
 */
package biz.cyridor.client.torrent;

import biz.cyridor.torrent.TorrentSubroutineScheduledThreadPoolExecutor;
import biz.cyridor.torrent.common.protocol.SharedTorrent;

public interface TorrentActivityListener {
	void updateActiveTorrentState(String hexInfoHash);

	void torrentDownloadComplited(String hexInfoHash);

	void pieceComplited(SharedTorrent sharedTorrent,int index);
	
	void updateTrafficAmount(String hexInfoHash, long downloaded, long uploaded, boolean isSeeder);

	/**
	 * TrackerClient hands this executor to its base class when it is constructed.
	 */
	TorrentSubroutineScheduledThreadPoolExecutor getExecutor();

	void blockComplited(SharedTorrent torrent);
}
