/*
 * Persists one BitSet per torrent with Java serialization, as one file per info hash inside the
 * TORRENT_DATA resource directory, and reads or deletes that file again. All three methods are
 * synchronized on the instance, so within one instance a read never overlaps a concurrent write or
 * remove.
 */
package biz.cyridor.client.torrent;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.BitSet;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TorrentDataStorage {
	private static final Logger log = LoggerFactory.getLogger(TorrentDataStorage.class);

	public synchronized void writeTorrentData(String infohash, BitSet data) throws IOException {
		log.debug("writing torrent data file for {} started", infohash);
		ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();
		File fileResource = resourceManager.getFileResource(ResourceEnum.TORRENT_DATA);
		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		try {
			// Opening the file truncates any earlier data for this hash, so each write replaces
			// the whole BitSet.
			fos = new FileOutputStream(fileResource.getPath() + File.separator + infohash);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			fos.flush();
			log.debug("torrent data file for {} has written", infohash);
		} catch (Exception e) {
			log.warn("Unable to write TorrentData:", e);
		} finally {
			if (oos != null) {
				// Closing the object stream also closes the file stream beneath it, so the second
				// close has nothing left to do.
				oos.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	public synchronized BitSet readTorrentData(String infohash) throws Exception {
		BitSet data = null;
		ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();
		File fileResource = resourceManager.getFileResource(ResourceEnum.TORRENT_DATA);
		File torrentData = new File(fileResource.getPath() + File.separator + infohash);
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		// A missing file means there is no saved state, and null is returned.
		if (torrentData.exists()) {
			try {
				fis = new FileInputStream(torrentData);
				ois = new ObjectInputStream(fis);
				data = (BitSet) ois.readObject();
			} catch (Throwable e) {
				log.warn("Unable to read TorrentData:", e);
				// delete bad data file
				torrentData.delete();
				data = null;
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (Throwable e) {
					log.warn("Can't close file input stream {}", e.getMessage());
				}
			}
		}
		return data;
	}

	public synchronized void removeTorrentData(String infohash) throws Exception {
		ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();
		File fileResource = resourceManager.getFileResource(ResourceEnum.TORRENT_DATA);
		// Points to the same location the other methods build with a separator, here through the
		// parent and child File constructor.
		File torrentData = new File(fileResource, infohash);
		if (torrentData.exists()) {
			if (!FileUtils.deleteQuietly(torrentData)) {
				// The new Exception only supplies a stack trace for the log entry.
				log.error("Can't remove torrent file " + infohash, new Exception());
			} else {
				log.info("Torrent data file {} removed", infohash);
			}
		}
	}

}
