/*
 * Event pairing a content-info object with a fileToPlay value given as a String rather than a
 * File; both are set only in the constructor and have no setters.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;

public class PlayChosenContentEvent extends AppEvent {

	private static final long serialVersionUID = -1214173381316396870L;
	private ContentInfo contentInfo;
	private String fileToPlay;

	public PlayChosenContentEvent(Object source, ContentInfo contentInfo, String fileToPlay) {
		super(source);
		this.contentInfo = contentInfo;
		this.fileToPlay = fileToPlay;
	}

	public ContentInfo getContentInfo() {
		return contentInfo;
	}

	public String getFileToPlay() {
		return fileToPlay;
	}

}
