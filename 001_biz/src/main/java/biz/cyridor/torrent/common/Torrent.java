package biz.cyridor.torrent.common;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parsed .torrent. ttorrent does the bencode parsing and the info hash; this class adds the
 * piece hashes, a file list with equality by path and a fixed-width hex info hash.
 */
public class Torrent extends com.turn.ttorrent.common.Torrent implements ITorrent {

	private static final int PIECE_HASH_LENGTH = 20;

	private final String hexInfoHash;
	private final int pieceLength;
	private final byte[][] pieces;
	private final List<TorrentFile> torrentFiles;

	public Torrent(byte[] torrent, boolean seeder) throws IOException, NoSuchAlgorithmException {
		super(torrent, seeder);
		hexInfoHash = toHex(getInfoHash());
		pieceLength = decoded_info.get("piece length").getInt();
		byte[] hashes = decoded_info.get("pieces").getBytes();
		pieces = new byte[hashes.length / PIECE_HASH_LENGTH][];
		for (int i = 0; i < pieces.length; i++) {
			pieces[i] = new byte[PIECE_HASH_LENGTH];
			System.arraycopy(hashes, i * PIECE_HASH_LENGTH, pieces[i], 0, PIECE_HASH_LENGTH);
		}
		List<TorrentFile> list = new ArrayList<TorrentFile>();
		for (com.turn.ttorrent.common.Torrent.TorrentFile file : files) {
			list.add(new TorrentFile(file.file, file.size));
		}
		torrentFiles = Collections.unmodifiableList(list);
	}

	/**
	 * Lowercase hex, two digits a byte, leading zeros kept.
	 */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	@Override
	public String getHexInfoHash() {
		return hexInfoHash;
	}

	public int getPieceLength() {
		return pieceLength;
	}

	@Override
	public byte[][] getPieces() {
		return pieces;
	}

	@Override
	public int getPieceCount() {
		return pieces.length;
	}

	@Override
	public List<TorrentFile> getFiles() {
		return torrentFiles;
	}

	@Override
	public long getTotalSize() {
		return super.getSize();
	}

	/**
	 * A file of the torrent: its path relative to the download folder and its size. Two entries
	 * are equal when their paths are, whatever the size, so a selection can be built from paths
	 * alone.
	 */
	public static class TorrentFile {

		public final File file;
		public final long size;

		public TorrentFile(File file, long size) {
			this.file = file;
			this.size = size;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof TorrentFile && file.equals(((TorrentFile) obj).file);
		}

		@Override
		public int hashCode() {
			return file.hashCode();
		}
	}
}
