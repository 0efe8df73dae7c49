/*
 * Carries a download request: the content details, a list of files, their total selected size and
 * a target directory. Only contentDetails is final, but no setters exist, so all four stay as the
 * constructor set them.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;

import java.io.File;
import java.util.List;

public class StartDownloadEvent extends AppEvent{
	private static final long serialVersionUID = -1673487098800620587L;
	private final ContentDetails contentDetails;
	private List<File> files;
	/**
	 * The constructor always assigns this, so it holds whatever directory the caller passed, null
	 * included.
	 */
	private File selectedDirectory = null;
	private long selectedSize;
	public StartDownloadEvent(Object source, ContentDetails contentDetails,List<File> files,long selectedSize,File selectedDirectory) {
		super(source);
		this.contentDetails = contentDetails;
		this.selectedSize = selectedSize;
		this.selectedDirectory = selectedDirectory;
		this.files = files;
	}
	public ContentDetails getContentDetails() {
		return contentDetails;
	}
	public File getSelectedDirectory() {
		return selectedDirectory;
	}
	public List<File> getFiles() {
		return files;
	}
	
	public long getSelectedSize() {
		return selectedSize;
	}
}
