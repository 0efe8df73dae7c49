/*
 * Application event that reports a torrent whose initialization has completed. Its DownloadInfo is
 * held in a final field set by the constructor.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.model.DownloadInfo;

public class TorrentInitializationCompletedEvent extends AppEvent {
	private static final long serialVersionUID = 6285859067368049650L;
	private final DownloadInfo downloadInfo; 
	public TorrentInitializationCompletedEvent(Object source, DownloadInfo downloadInfo) {
		super(source);
		this.downloadInfo=downloadInfo;
	}
	
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
}
