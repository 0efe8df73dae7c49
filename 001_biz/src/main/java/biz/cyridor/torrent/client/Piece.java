package biz.cyridor.torrent.client;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A piece of a torrent: where it lies in the torrent's data and the SHA-1 it must have.
 */
public class Piece {

	private final int index;
	private final long offset;
	private final int size;
	private final byte[] hash;

	public Piece(int index, long offset, int size, byte[] hash) {
		this.index = index;
		this.offset = offset;
		this.size = size;
		this.hash = hash;
	}

	public int getIndex() {
		return index;
	}

	public long getOffset() {
		return offset;
	}

	public int size() {
		return size;
	}

	public boolean isValid(byte[] data) {
		try {
			return Arrays.equals(MessageDigest.getInstance("SHA-1").digest(data), hash);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "piece #" + index;
	}
}
