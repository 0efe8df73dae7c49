/*
 * Event carrying only the id of a download as a boxed Long, which may be null, rather than the
 * object itself.
 */
package biz.cyridor.client.event;

public class RemoveTorrentPreparingInfoEvent extends AppEvent{

	private static final long serialVersionUID = 1756852031207125977L;

	private final Long downloadInfoId;

	public RemoveTorrentPreparingInfoEvent(Object source, Long downloadInfoId) {
		super(source);
		this.downloadInfoId = downloadInfoId;
	}

	public Long getDownloadInfoId() {
		return downloadInfoId;
	}
	
}
