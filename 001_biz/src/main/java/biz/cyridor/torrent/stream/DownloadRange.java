package biz.cyridor.torrent.stream;

/**
 * A byte range of one file of a download that a stream waits for. Offsets are relative to the
 * file. Waiters wait on the range itself until it is ready.
 */
public class DownloadRange {

	private final DownloadPriorityConfig parent;
	private final String fileName;
	private final long offset;
	private final long length;
	private volatile boolean ready;

	DownloadRange(DownloadPriorityConfig parent, String fileName, long offset, long length) {
		this.parent = parent;
		this.fileName = fileName;
		this.offset = offset;
		this.length = length;
	}

	public DownloadPriorityConfig getParent() {
		return parent;
	}

	public String getFileName() {
		return fileName;
	}

	public long getOffset() {
		return offset;
	}

	public long getLength() {
		return length;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
