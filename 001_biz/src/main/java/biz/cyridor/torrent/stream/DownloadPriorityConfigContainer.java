/*
 * Hands out priority configs so that every file of one download adds to a single shared range
 * list.
 */
package biz.cyridor.torrent.stream;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * The priority configs of all downloads, by download id.
 */
@Component
public class DownloadPriorityConfigContainer {

	private final ConcurrentHashMap<Long, DownloadPriorityConfig> configs = new ConcurrentHashMap<Long, DownloadPriorityConfig>();

	public DownloadPriorityConfig getByDownloadId(Long downloadId) {
		return configs.get(downloadId);
	}

	/**
	 * The config that adds ranges of fileName to the download's range list.
	 */
	public DownloadPriorityConfig getConfig(Long downloadId, String fileName) {
		DownloadPriorityConfig config = configs.get(downloadId);
		// The first config stored for a download owns the list. putIfAbsent keeps another thread's
		// config if it was stored first.
		if (config == null) {
			config = new DownloadPriorityConfig(downloadId, fileName);
			DownloadPriorityConfig existing = configs.putIfAbsent(downloadId, config);
			if (existing != null) {
				config = existing;
			}
		}
		if (fileName.equals(config.getFileName())) {
			return config;
		}
		// For another file of the same download, a new config shares the stored list but is not
		// itself stored.
		return new DownloadPriorityConfig(downloadId, fileName, config.getRangeList());
	}

	public void removeRange(DownloadRange range) {
		// Removes the range from the list of the config that created it.
		range.getParent().removeRange(range);
	}
}
