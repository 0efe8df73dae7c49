/*
 * Builds bencoded metainfo from local files, either hashing their data or leaving the piece hashes
 * empty, and parses it back into a Torrent. create and createTmpFile differ only in whether build
 * hashes. build fills TreeMaps, so dictionary keys come out sorted as bencode requires, encodes
 * them with BEncoder and returns the result through load as a seeder.
 */
package biz.cyridor.torrent.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Component;

import com.turn.ttorrent.bcodec.BEValue;
import com.turn.ttorrent.bcodec.BEncoder;

/**
 * Makes .torrent metainfo from local files and parses it from bytes.
 */
@Component
public class TorrentFactory {

	/**
	 * Also the size of the hashing buffer, so each full piece is exactly one buffer.
	 */
	public static final int PIECE_LENGTH = 256 * 1024;

	/**
	 * A torrent of the given files (or of src alone when files is null) whose piece hashes are
	 * left empty, so it is made without reading the data.
	 */
	public ITorrent createTmpFile(File src, List<File> files, URI announce, String createdBy) throws IOException,
			NoSuchAlgorithmException {
		return build(src, files, announce, createdBy, null, false);
	}

	/**
	 * A torrent of the given files (or of src alone when files is null); the listener is told the
	 * hashing progress after every piece.
	 */
	public ITorrent create(File src, List<File> files, URI announce, String createdBy, TorrentStateChangedListener listener)
			throws IOException, NoSuchAlgorithmException {
		return build(src, files, announce, createdBy, listener, true);
	}

	public static ITorrent load(byte[] torrent, boolean seeder) throws IOException, NoSuchAlgorithmException {
		return new Torrent(torrent, seeder);
	}

	private ITorrent build(File src, List<File> files, URI announce, String createdBy, TorrentStateChangedListener listener,
			boolean hash) throws IOException, NoSuchAlgorithmException {
		// In single-file mode, src itself is the only data file.
		List<File> dataFiles = files == null ? Collections.singletonList(src) : files;
		Map<String, BEValue> info = new TreeMap<String, BEValue>();
		info.put("name", new BEValue(src.getName()));
		info.put("piece length", new BEValue(PIECE_LENGTH));
		if (files == null) {
			info.put("length", new BEValue(src.length()));
		} else {
			List<BEValue> fileList = new ArrayList<BEValue>();
			// Each path is stored relative to src and split into its parts; src /a/show with file
			// /a/show/s1/e1.mkv gives the parts s1 and e1.mkv.
			Path root = src.toPath();
			for (File file : files) {
				List<BEValue> path = new ArrayList<BEValue>();
				for (Path part : root.relativize(file.toPath())) {
					path.add(new BEValue(part.toString()));
				}
				Map<String, BEValue> fileInfo = new TreeMap<String, BEValue>();
				fileInfo.put("length", new BEValue(file.length()));
				fileInfo.put("path", new BEValue(path));
				fileList.add(new BEValue(fileInfo));
			}
			info.put("files", new BEValue(fileList));
		}
		// createTmpFile stores an empty byte string here, so the metainfo has no piece hashes.
		info.put("pieces", new BEValue(hash ? hashPieces(dataFiles, listener) : new byte[0]));

		Map<String, BEValue> torrent = new TreeMap<String, BEValue>();
		torrent.put("announce", new BEValue(announce.toString()));
		if (createdBy != null) {
			torrent.put("created by", new BEValue(createdBy));
		}
		// Seconds since the epoch.
		torrent.put("creation date", new BEValue(System.currentTimeMillis() / 1000));
		torrent.put("info", new BEValue(info));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BEncoder.bencode(torrent, out);
		return load(out.toByteArray(), true);
	}

	/**
	 * SHA-1 of every PIECE_LENGTH bytes of the files read one after another.
	 */
	private static byte[] hashPieces(List<File> files, TorrentStateChangedListener listener) throws IOException,
			NoSuchAlgorithmException {
		// Total byte count, used only for the progress reports.
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		ByteArrayOutputStream hashes = new ByteArrayOutputStream();
		byte[] buffer = new byte[PIECE_LENGTH];
		// filled carries over between files, so a piece can span a file boundary; files of 100 KiB
		// and 200 KiB give one 256 KiB piece and then a final piece of 44 KiB.
		int filled = 0;
		long done = 0;
		for (File file : files) {
			InputStream in = new FileInputStream(file);
			try {
				int read;
				// Each read asks only for the room left in the current piece.
				while ((read = in.read(buffer, filled, PIECE_LENGTH - filled)) > 0) {
					filled += read;
					done += read;
					if (filled == PIECE_LENGTH) {
						// digest resets the SHA-1 state, so each hash covers one piece.
						sha1.update(buffer, 0, filled);
						hashes.write(sha1.digest());
						filled = 0;
						if (listener != null) {
							listener.torrentFileCasheInProgress(total, done);
						}
					}
				}
			} finally {
				in.close();
			}
		}
		// Hashes the final partial piece, if any.
		if (filled > 0) {
			sha1.update(buffer, 0, filled);
			hashes.write(sha1.digest());
		}
		// A last progress report is sent after every file has been read.
		if (listener != null) {
			listener.torrentFileCasheInProgress(total, done);
		}
		return hashes.toByteArray();
	}
}
