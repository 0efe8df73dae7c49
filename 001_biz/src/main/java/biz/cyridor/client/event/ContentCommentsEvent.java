/*
 * Event naming one content item whose comments are concerned, plus its catalog id.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;

public class ContentCommentsEvent extends AppEvent{

    private static final long serialVersionUID = 701982298841285383L;
    private ContentInfo contentInfo;
    private long contentId;

    public ContentCommentsEvent(Object source, ContentInfo contentInfo) {
        super(source);
        this.contentInfo = contentInfo;
        // The catalog id is read once here, so contentInfo must not be null, and the stored id
        // does not follow later changes.
        contentId = contentInfo.getCatalogId();
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public long getContentId() {
        return contentId;
    }
}
