/*
 * Application event that carries the DownloadInfo of a resumed torrent download. The constructor
 * stores it and the getter returns it unchanged.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.model.DownloadInfo;

public class TorrentDownloadResumedEvent extends AppEvent {
	private DownloadInfo downloadInfo;

	private static final long serialVersionUID = -5997848217610009919L;

	public TorrentDownloadResumedEvent(Object source, DownloadInfo downloadInfo) {
		super(source);
		this.downloadInfo = downloadInfo;
	}

	public DownloadInfo getDownloadInfo() {
		return this.downloadInfo;
	}
}
