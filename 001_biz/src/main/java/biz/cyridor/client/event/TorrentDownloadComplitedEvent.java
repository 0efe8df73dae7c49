/*
 * Application event that carries the DownloadInfo of a finished torrent download. The info is set
 * once in the constructor and only read back.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.model.DownloadInfo;

public class TorrentDownloadComplitedEvent extends AppEvent {
	private static final long serialVersionUID = 5950245235305367226L;
	private DownloadInfo downloadInfo;

	public TorrentDownloadComplitedEvent(Object source, DownloadInfo downloadInfo) {
		super(source);
		this.downloadInfo = downloadInfo;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
}
