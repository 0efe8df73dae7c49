/*
 * Panel base holding a content type that subclasses may set directly; reading it falls back to
 * MOVIES when none was set.
 */
package biz.cyridor.client.view.newspage;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import javax.swing.JPanel;

public class PanelForNewsContent extends JPanel {

	protected ContentTypeEnum contentType;

	public ContentTypeEnum getContentType() {
		// An unset or null type becomes MOVIES on first read and stays stored.
		if (contentType == null) {
			contentType = ContentTypeEnum.MOVIES;
		}
		return contentType;
	}

	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

}
