/*
 * Event pairing a URL string with a content-info object; both fields are final, so the pair cannot
 * change after construction.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;

public class OpenURLVideoEvent extends AppEvent{
	private static final long serialVersionUID = -1885035173479758407L;
	private final String url;
	private final ContentInfo contentInfo;


	public OpenURLVideoEvent(Object source, String url, ContentInfo contentInfo) {
		super(source);
		this.url = url;
		this.contentInfo = contentInfo;
	}

	public String getUrl() {
		return url;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

}
