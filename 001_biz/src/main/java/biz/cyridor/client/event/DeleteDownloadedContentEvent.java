/*
 * Event asking to delete one downloaded content item, with a removeFromComputer flag for handlers
 * to read.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;

public class DeleteDownloadedContentEvent extends AppEvent {

    private static final long serialVersionUID = -43640385949448855L;
    private ContentInfo contentInfo;
    /**
     * Shadows EventObject's own source field. Both are set to the same object in the constructor,
     * so getSource returns the constructor's argument either way.
     */
    private Object source;
    private boolean removeFromComputer;

    public DeleteDownloadedContentEvent(Object source, ContentInfo contentInfo,
                                        boolean removeFromComputer) {
        super(source);
        this.source = source;
        this.contentInfo = contentInfo;
        this.removeFromComputer = removeFromComputer;
    }

    public Object getSource() {
        return source;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public boolean isRemoveFromComputer() {
        return removeFromComputer;
    }
}
