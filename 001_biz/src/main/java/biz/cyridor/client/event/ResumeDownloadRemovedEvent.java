/*
 * Event carrying one content-details object, final and set in the constructor; it has the same
 * shape as ResumeDownloadEvent but is a separate type.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;

public class ResumeDownloadRemovedEvent extends AppEvent{
	private static final long serialVersionUID = -1673487098800620587L;
	private final ContentDetails contentDetails;
	public ResumeDownloadRemovedEvent(Object source, ContentDetails contentDetails) {
		super(source);
		this.contentDetails = contentDetails;
	}
	public ContentDetails getContentDetails() {
		return contentDetails;
	}
	
}
