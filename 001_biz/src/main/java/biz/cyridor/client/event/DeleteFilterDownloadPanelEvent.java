/*
 * Counterpart of AddNewFilterDownloadPanelEvent for removing a filter panel. It carries, in final
 * fields, the downloads model involved and the tag type of the panel.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.client.model.DownloadsModel;

public class DeleteFilterDownloadPanelEvent extends AppEvent {

	private static final long serialVersionUID = 1585639649944390806L;
	private final DownloadsModel downloadsModel;
	private final TagType type;

	public DeleteFilterDownloadPanelEvent(Object source, DownloadsModel downloadsModel, TagType type) {
		super(source);
		this.downloadsModel = downloadsModel;
		this.type = type;
	}

	public DownloadsModel getDownloadsModel() {
		return downloadsModel;
	}

	public TagType getType() {
		return type;
	}

}
