/*
 * Event carrying a content item's details together with its download record; both are stored as
 * given and returned unchanged.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.model.DownloadInfo;

public class EventBeforeDownloadRest extends AppEvent{

    private static final long serialVersionUID = -7627087489783517161L;
    private ContentDetails contentDetails;
    private DownloadInfo downloadInfo;

    public EventBeforeDownloadRest(Object source, ContentDetails contentDetails, DownloadInfo downloadInfo) {
        super(source);
        this.contentDetails = contentDetails;
        // Neither argument is checked, so either may be null, and handlers must allow for that.
        this.downloadInfo = downloadInfo;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
