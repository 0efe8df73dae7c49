package biz.cyridor.torrent.common.protocol;

import biz.cyridor.torrent.client.ITorrentInfo;
import biz.cyridor.torrent.client.Piece;
import biz.cyridor.torrent.client.TorrentPriorityDownloadConfig;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.Torrent;
import biz.cyridor.torrent.stream.DownloadRange;

import java.io.IOException;
import java.util.BitSet;
import java.util.Set;

/**
 * A torrent together with its data in a local folder: which pieces are there, which are wanted
 * and in which order they are fetched.
 */
public interface SharedTorrent extends ITorrent, ITorrentInfo {

	/**
	 * Only the pieces of these files are downloaded; null means all files.
	 */
	void setSelectedFiles(Set<Torrent.TorrentFile> files);

	/**
	 * The pieces saved as complete in an earlier session. Used by the next {@link #init()}
	 * instead of hashing all data.
	 */
	void setTorrentPiecedData(BitSet pieces);

	void setPriorityDownloadConfig(TorrentPriorityDownloadConfig config);

	/**
	 * All wanted pieces are complete.
	 */
	boolean isComplete();

	BitSet getCompletedPieces();

	long getCompletedSize();

	void closeBucket() throws IOException;

	/**
	 * The data is in newParentFolder from now on.
	 */
	void updateParentFolder(String newParentFolder);

	boolean isDownloadRangeComplited(DownloadRange range);

	boolean isSeeder();

	/**
	 * Finds the pieces already on disk and creates the wanted files.
	 */
	void init() throws IOException;

	Piece getPiece(int index);

	/**
	 * A peer with these pieces has some the torrent still wants.
	 */
	boolean isInteresting(BitSet available);

	/**
	 * Picks and reserves the next piece to fetch from a peer with these pieces: first the pieces
	 * of the prioritized ranges, then the wanted ones in order. Null if there is none.
	 */
	Piece choosePiece(BitSet available);

	/**
	 * Gives back a reserved piece that was not completed.
	 */
	void releasePiece(Piece piece);

	/**
	 * Stores the piece if its data matches its hash, and reports the prioritized ranges it
	 * completes. False if the data is refused.
	 */
	boolean record(Piece piece, byte[] data) throws IOException;

	byte[] read(Piece piece, int offset, int length) throws IOException;

	void addDownloaded(long bytes);

	void addUploaded(long bytes);
}
