/*
 * Event naming one content item by its details object, which is final, set in the constructor and
 * read back through getContentDetails.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;

public class GetAllThumbsEvent extends AppEvent {
	private static final long serialVersionUID = 8262252611746207472L;
	private final ContentDetails contentDetails;
	

	public GetAllThumbsEvent(Object source, ContentDetails contentDetails) {
		super(source);
		this.contentDetails = contentDetails;
	}

	public ContentDetails getContentDetails() {
		return contentDetails;
	}

}
