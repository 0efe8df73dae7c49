/*
 * Bundles what a new content item needs: its details, one file and a list of screenshot records.
 * All three fields are final and set only in the constructor, so a handler sees exactly what the
 * sender supplied.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;

import java.io.File;
import java.util.List;

public class NewContentEvent extends AppEvent {

	private static final long serialVersionUID = 646879980567193841L;
	private final ContentDetails contentDetails;
	private final File file;
	/**
	 * The caller's list is kept by reference, not copied.
	 */
	private final List<ContentScreenshots> contentScreenshoots;

	public NewContentEvent(Object source, ContentDetails contentDetails, File file,
			List<ContentScreenshots> contentScreenshoots) {
		super(source);
		this.contentDetails = contentDetails;
		this.file = file;
		this.contentScreenshoots = contentScreenshoots;
	}

	public ContentDetails getContentDetails() {
		return contentDetails;
	}

	public File getFile() {
		return file;
	}

	public List<ContentScreenshots> getContentScreenshoots() {
		return contentScreenshoots;
	}

}
