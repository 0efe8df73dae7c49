package tv.obbevik.common.tracker.dto;

/**
 * Periodic announce: the start fields plus the traffic totals of the torrent.
 */
public class UpdateDTO extends StartDTO {
	private static final long serialVersionUID = -2950447512880163562L;

	private long downloaded;
	private long uploaded;

	public long getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public long getUploaded() {
		return uploaded;
	}

	public void setUploaded(long uploaded) {
		this.uploaded = uploaded;
	}
}
