/*
 * Event carrying one content-details object, final and set in the constructor, read by handlers
 * through getContentDetails.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;

public class PlayContentEvent extends AppEvent{
	private static final long serialVersionUID = 3478802507412951091L;
	
	private final ContentDetails contentDetails;

	public PlayContentEvent(Object source,ContentDetails contentDetails) {
		super(source);
		this.contentDetails = contentDetails;
	}

	public ContentDetails getContentDetails() {
		return contentDetails;
	}

}
