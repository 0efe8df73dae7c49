/*
 * Progress event carrying the current and total amounts of a download as longs.
 */
package biz.cyridor.client.event;

public class DownloadingUpdateEvent extends AppEvent {

	private static final long serialVersionUID = 7704513934182142276L;
	private final long currentDownload;
	private final long totalDowload;

	/**
	 * No relation between the two values is checked, so a handler computing a ratio must guard
	 * against a zero total.
	 */
	public DownloadingUpdateEvent(Object source, long currentDownload,
			long totalDowload) {
		super(source);
		this.currentDownload = currentDownload;
		this.totalDowload = totalDowload;
	}

	public long getCurrentDownload() {
		return currentDownload;
	}

	public long getTotalDowload() {
		return totalDowload;
	}

}
