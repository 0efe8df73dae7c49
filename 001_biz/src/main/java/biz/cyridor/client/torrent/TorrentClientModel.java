/*
 * Mutable holder pairing a DownloadInfo with its ITorrent; both fields start null, and the setters
 * do no checks.
 */
package biz.cyridor.client.torrent;

import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.torrent.common.ITorrent;

public class TorrentClientModel {

	private DownloadInfo downloadInfo;

	private ITorrent torrent;

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public ITorrent getTorrent() {
		return torrent;
	}

	public void setTorrent(ITorrent torrent) {
		this.torrent = torrent;
	}

}
