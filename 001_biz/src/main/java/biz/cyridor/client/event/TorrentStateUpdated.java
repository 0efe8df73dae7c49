/*
 * Application event that carries the DownloadInfo of a torrent whose state changed. It is held in
 * a final field fixed at construction.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.model.DownloadInfo;

public class TorrentStateUpdated extends AppEvent {
	private static final long serialVersionUID = 6285859067368049650L;
	private final DownloadInfo downloadInfo; 
	public TorrentStateUpdated(Object source, DownloadInfo downloadInfo) {
		super(source);
		this.downloadInfo=downloadInfo;
	}
	
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
}
