/*
 * Mutable record of one download's traffic over the window from timeFrom to timeTo. All fields are
 * primitives, so a new instance starts with zero id, zero times, zero byte counts and seed false.
 */
package biz.cyridor.client.torrent.statistic;

/**
 * Traffic of one download counted since timeFrom, kept in memory until it is saved as a
 * TorrentStatisticEntity.
 */
public class TorrentStatistic {
	private long downloadInfoId;
	private long timeFrom;
	private long timeTo;
	/**
	 * downloaded and uploaded are set as whole totals for the window. Nothing here adds to them.
	 */
	private long downloaded;
	private long uploaded;
	private boolean seed;

	public long getDownloadInfoId() {
		return downloadInfoId;
	}

	public void setDownloadInfoId(long downloadInfoId) {
		this.downloadInfoId = downloadInfoId;
	}

	public long getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(long timeFrom) {
		this.timeFrom = timeFrom;
	}

	public long getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(long timeTo) {
		this.timeTo = timeTo;
	}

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

	public boolean isSeed() {
		return seed;
	}

	public void setSeed(boolean seed) {
		this.seed = seed;
	}
}
