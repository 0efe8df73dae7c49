/*
 * Event carrying one DownloadInfo object, fixed at construction and read by handlers through
 * getDownloadInfo.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.model.DownloadInfo;

public class RemoveDownloadEvent extends AppEvent{
	private static final long serialVersionUID = -1673487098800620587L;
	private final DownloadInfo downloadInfo;
	
	public RemoveDownloadEvent(Object source, DownloadInfo downloadInfo) {
		super(source);
		this.downloadInfo = downloadInfo;
	}
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
}
