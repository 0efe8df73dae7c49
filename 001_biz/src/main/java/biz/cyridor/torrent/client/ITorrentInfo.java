package biz.cyridor.torrent.client;

/**
 * What an announce reports about a torrent.
 */
public interface ITorrentInfo {

	String getHexInfoHash();

	/**
	 * Bytes of the wanted pieces still missing.
	 */
	long getLeft();

	long getDownloaded();

	long getUploaded();
}
