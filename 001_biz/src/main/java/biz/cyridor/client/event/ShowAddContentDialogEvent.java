/*
 * Event carrying a content type and a file, both final and set only in the constructor;
 * getContentType and getFile return them unchanged.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.io.File;

public class ShowAddContentDialogEvent extends AppEvent{

	private static final long serialVersionUID = -890913965817396602L;
	private final ContentTypeEnum contentType;
	/**
	 * No check is made here, so a null file passed by the caller reaches the handler as null.
	 */
	private final File file;
	public ShowAddContentDialogEvent(Object source, ContentTypeEnum contentType, File file) {
		super(source);
		this.contentType = contentType;
		this.file = file;
	}
	public ContentTypeEnum getContentType() {
		return contentType;
	}
	public File getFile() {
		return file;
	}

}
