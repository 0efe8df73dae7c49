/*
 * Carries a download request's content details, chosen files and their total size from sender to
 * handler; all three are set only in the constructor, and there are no setters.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;

import java.io.File;
import java.util.List;

public class EventStartDownloadRest extends AppEvent{
	private static final long serialVersionUID = -1673487098800620587L;
	private final ContentDetails contentDetails;
	/**
	 * The caller's list is stored by reference, so later changes to that list show through
	 * getSelectedFiles.
	 */
	private List<File> selectedFiles;
	private long selectedSize;
	public EventStartDownloadRest(Object source, ContentDetails contentDetails,List<File> selectedFiles,long selectedSize) {
		super(source);
		this.contentDetails = contentDetails;
		this.selectedFiles = selectedFiles;
		this.selectedSize = selectedSize;
	}
	public ContentDetails getContentDetails() {
		return contentDetails;
	}
	public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	public long getSelectedSize() {
		return selectedSize;
	}
	

}
