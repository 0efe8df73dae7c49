/*
 * Serializable holder for a single ContentTypeEnum criterion; contentType is null until
 * setContentType is called.
 */
package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.io.Serializable;

public class DtoChatRoomFilter implements Serializable {

	private static final long serialVersionUID = 2766707575122303734L;

	private ContentTypeEnum contentType;

	/**
	 * @return the contentType
	 */
	public ContentTypeEnum getContentType() {
		return this.contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}
}
