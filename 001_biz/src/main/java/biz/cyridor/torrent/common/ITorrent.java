package biz.cyridor.torrent.common;

import java.util.List;

/**
 * The metainfo of a torrent.
 */
public interface ITorrent {

	byte[] getEncoded();

	/**
	 * Paths of the files relative to the download folder; for a multi-file torrent they start
	 * with the torrent name.
	 */
	List<String> getFilenames();

	/**
	 * SHA-1 of the info dictionary as 40 lowercase hex digits.
	 */
	String getHexInfoHash();

	byte[] getInfoHash();

	/**
	 * The 20-byte SHA-1 of every piece; empty for a torrent made without hashing.
	 */
	byte[][] getPieces();

	List<Torrent.TorrentFile> getFiles();

	long getTotalSize();

	long getSize();

	int getPieceCount();
}
