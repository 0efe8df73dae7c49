/*
 * Event carrying one DownloadRange, final and set at construction; it has the same shape as
 * RangeDownloadAddedEvent but is a separate type.
 */
package biz.cyridor.client.event;

import biz.cyridor.torrent.stream.DownloadRange;

public class RangeDownloadCompleteEvent extends AppEvent{
	private static final long serialVersionUID = 6056748273143254461L;
	private final DownloadRange downloadRange;
	public RangeDownloadCompleteEvent(Object source, DownloadRange downloadRange) {
		super(source);
		this.downloadRange = downloadRange;
	}
	public DownloadRange getDownloadRange() {
		return downloadRange;
	}
	

}
