package biz.cyridor.torrent.common;

/**
 * Progress of hashing the files of a torrent being created.
 */
public interface TorrentStateChangedListener {

	void torrentFileCasheInProgress(long total, long complited);
}
