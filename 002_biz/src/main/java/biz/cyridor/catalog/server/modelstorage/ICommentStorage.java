/*
 * Operations of a comment store: adding and synchronizing comments, and reading all or only
 * visible comments of a content item along with their counts. It also covers paging content
 * details, clearing or deleting comments per content item, and an init step that each
 * implementation must provide.
 */
package biz.cyridor.catalog.server.modelstorage;

import biz.cyridor.catalog.persistance.Comment;

import java.util.List;

public interface ICommentStorage {

    abstract List<Object> getContentDetailsComments(long contentId, int offset, int limit);

    void addComment(Comment comment);

    public void init();

    public List<Comment> getCommentsByContentId(long contentId);

    public int getCommentsCount(long contentId);

    public void addComments(List<Comment> comments);

    public void synchronizeComment(Comment comment);

    public void clean(long contentId);

    public void deleteByContentId(Long contentId);

    public List<Comment> getVisibleCommentsByContentId(long contentId);

    public int getVisibleCommentsCount(long contentId);

}
