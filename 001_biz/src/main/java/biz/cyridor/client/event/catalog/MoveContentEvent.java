/*
 * Catalog event for moving content that pairs a File with the DownloadInfo of the download
 * involved. Both are stored at construction and exposed only through getters.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.catalog.CatalogModel;

import java.io.File;

public class MoveContentEvent extends CatalogEvent {
	private static final long serialVersionUID = 1L;
	private File file;
	private DownloadInfo downloadInfo;

	public File getFile() {
		return file;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public MoveContentEvent(Object source, CatalogModel catalogModel, File file, DownloadInfo downloadInfo) {
		super(source, catalogModel);
		this.file = file;
		this.downloadInfo = downloadInfo;
	}
}
