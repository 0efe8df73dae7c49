package stubs.server;

import com.turn.ttorrent.common.Torrent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the files of the downloadable items and their .torrent. A file the data file names
 * is written once into DATA_DIR/seed (its bytes follow from its name and size), and its .torrent is made from it
 * with the stand-in's HTTP announce URL; several files of one folder make one torrent of that folder.
 */
@Component
public class Torrents {

	@Autowired
	private DataDir dataDir;

	@Autowired
	private HttpEndpoints http;

	public File seedDir() {
		return dataDir.dir("seed");
	}

	/** One file: a single-file torrent; several ("folder/name"): a torrent of their folder. */
	public Torrent create(List<String> fileNames, long size) throws Exception {
		List<File> files = new ArrayList<>();
		for (String fileName : fileNames) {
			files.add(write(fileName, size));
		}
		if (files.size() == 1) {
			return Torrent.create(files.get(0), http.announceUri(), "stubs-server");
		}
		return Torrent.create(files.get(0).getParentFile(), files, http.announceUri(), "stubs-server");
	}

	private File write(String fileName, long size) throws IOException {
		File file = new File(seedDir(), fileName);
		file.getParentFile().mkdirs();
		if (file.length() != size) {
			Random random = new Random(fileName.hashCode());
			byte[] buffer = new byte[64 * 1024];
			try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
				for (long written = 0; written < size; written += buffer.length) {
					random.nextBytes(buffer);
					out.write(buffer, 0, (int) Math.min(buffer.length, size - written));
				}
			} catch (IOException e) {
				file.delete();
				throw e;
			}
		}
		return file;
	}
}
