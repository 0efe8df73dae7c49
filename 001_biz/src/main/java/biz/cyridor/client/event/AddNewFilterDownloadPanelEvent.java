/*
 * Event for adding a filter panel to the downloads view. It holds, in final fields set once, the
 * downloads model involved and the tag type the panel filters by.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.client.model.DownloadsModel;

public class AddNewFilterDownloadPanelEvent extends AppEvent {

    private static final long serialVersionUID = 7753112243853529159L;
    private final DownloadsModel downloadsModel;
    private final TagType type;

    public AddNewFilterDownloadPanelEvent(Object source, DownloadsModel downloadsModel, TagType type) {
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
