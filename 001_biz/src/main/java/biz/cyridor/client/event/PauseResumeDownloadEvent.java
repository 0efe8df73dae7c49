/*
 * Event carrying one DownloadInfo object, fixed at construction; it holds no flag, so nothing here
 * says whether to pause or resume.
 */
package biz.cyridor.client.event;

import biz.cyridor.client.model.DownloadInfo;

public class PauseResumeDownloadEvent extends AppEvent{
	private static final long serialVersionUID = -1673487098800620587L;
	private final DownloadInfo downloadInfo;
	
	public PauseResumeDownloadEvent(Object source, DownloadInfo downloadInfo) {
		super(source);
		this.downloadInfo = downloadInfo;
	}
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
}
