/*
 * Event carrying one content-info object, set in the constructor and read through getContentInfo;
 * there is no setter, though the field is not final.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;

public class OpenDownloadedContentEvent extends AppEvent {

	private static final long serialVersionUID = -1248298964378695755L;

	private ContentInfo contentInfo;

	public OpenDownloadedContentEvent(Object source, ContentInfo contentInfo) {
		super(source);
		this.contentInfo = contentInfo;
		
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

}
