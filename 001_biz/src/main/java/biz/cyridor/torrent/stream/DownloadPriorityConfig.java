package biz.cyridor.torrent.stream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ranges to fetch first for one download. The configs of one download share a single range
 * list; each config adds ranges of its own file.
 */
public class DownloadPriorityConfig {

	private final Long downloadId;
	private final String fileName;
	private final List<DownloadRange> rangeList;

	DownloadPriorityConfig(Long downloadId, String fileName, List<DownloadRange> rangeList) {
		this.downloadId = downloadId;
		this.fileName = fileName;
		this.rangeList = rangeList;
	}

	DownloadPriorityConfig(Long downloadId, String fileName) {
		this(downloadId, fileName, new CopyOnWriteArrayList<DownloadRange>());
	}

	public Long getDownloadId() {
		return downloadId;
	}

	String getFileName() {
		return fileName;
	}

	public DownloadRange addRange(long offset, long length) {
		DownloadRange range = new DownloadRange(this, fileName, offset, length);
		rangeList.add(range);
		return range;
	}

	void removeRange(DownloadRange range) {
		rangeList.remove(range);
	}

	/**
	 * All ranges of the download, oldest first.
	 */
	public List<DownloadRange> getRangeList() {
		return rangeList;
	}
}
