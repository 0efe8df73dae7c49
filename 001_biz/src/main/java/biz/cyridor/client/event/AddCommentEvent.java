/*
 * Event carrying the text of a new comment together with the content item it is for.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;

public class AddCommentEvent extends AppEvent {

    private static final long serialVersionUID = 2631909542098760767L;
    private long contentId;
    private String textComment;
    private ContentInfo contentInfo;

    public AddCommentEvent(Object source, ContentInfo contentInfo, String textComment) {
        super(source);
        // The catalog id is copied out here, so contentInfo must not be null, and later changes to
        // it do not alter getContentId.
        this.contentId = contentInfo.getCatalogId();
        this.textComment = textComment;
        this.contentInfo = contentInfo;
    }

    public long getContentId() {
        return contentId;
    }

    public String getTextComment() {
        return textComment;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }
}
