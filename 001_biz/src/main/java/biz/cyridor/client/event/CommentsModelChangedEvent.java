/*
 * Event announcing a change in a comment storage. The storage serves as the event source and is
 * also returned, typed, by getCommentsModel.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.server.modelstorage.ICommentStorage;

public class CommentsModelChangedEvent extends AppEvent{
    private static final long serialVersionUID = 617034279338485921L;

    private final ICommentStorage commentsModel;

    public CommentsModelChangedEvent(ICommentStorage commentsModel) {
        super(commentsModel);
        this.commentsModel = commentsModel;
    }

    public ICommentStorage getCommentsModel() {
        return commentsModel;
    }
}
