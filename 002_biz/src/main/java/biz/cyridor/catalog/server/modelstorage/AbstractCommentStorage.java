/*
 * In-memory comment store with two indexes: per content id, a list kept in insertion order, and
 * per comment id. addComment writes both indexes, and clean removes a content item's comments from
 * both. Updates change the stored Comment objects in place, so both indexes see the change.
 * Visible lookups return a fresh list in which removed comments are copies with placeholder text,
 * leaving stored comments untouched. Persistence and the remaining interface methods are left to
 * subclasses.
 */
package biz.cyridor.catalog.server.modelstorage;

import biz.cyridor.catalog.persistance.Comment;
import biz.cyridor.catalog.server.persistance.comments.DtoCommentsFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCommentStorage implements ICommentStorage{

    private static final Logger log = LoggerFactory.getLogger(AbstractCommentStorage.class);

    /**
     * A plain HashMap, unlike the id map; visible lookups may insert into it.
     */
    protected Map<Long, List<Comment>> commentMapByContentId = new HashMap<Long, List<Comment>>();
    protected Map<Long, Comment> commentsMapById = new ConcurrentHashMap<Long, Comment>();


    @Override
    public List<Comment> getCommentsByContentId(long contentId) {
        // Returns null, not an empty list, for a content id never added or cleaned. The list
        // returned is the stored one, so changing it changes the store.
        return commentMapByContentId.get(contentId);
    }

    public List<Comment> getVisibleCommentsByContentId(long contentId) {
        List<Comment> list = commentMapByContentId.get(contentId);
        // An unknown content id gets an empty list stored, so later calls find it.
        if (list == null) {
            list = new ArrayList<Comment>();
            commentMapByContentId.put(contentId, list);
        }
        List<Comment> result = new LinkedList<Comment>();
        for (Comment com : list) {
            Boolean removed = com.isRemoved();
            // isRemoved is a Boolean, and a null value counts as not removed.
            if (removed != null && removed) {
                // A copy, so the stored comment keeps its own text.
                Comment newComm = new Comment(com);
                newComm.setCommentText("Комментарий удален");
                result.add(newComm);
            } else {
                result.add(com);
            }
        }
        return result;
    }


    @Override
    public int getCommentsCount(long contentId) {
        List<Comment> list = commentMapByContentId.get(contentId);
        return list == null ? 0 : list.size();
    }

    @Override
    public int getVisibleCommentsCount(long contentId) {
        // Removed comments still appear as placeholders, so they are counted. For a list of 3
        // comments with 1 removed, this and getCommentsCount both give 3.
        return getVisibleCommentsByContentId(contentId).size();
    }

    @Override
    public void clean(long contentId) {
        List<Comment> commentsList = commentMapByContentId.get(contentId);
        if (commentsList != null) {
            for (Comment comment : commentsList) {
                commentsMapById.remove(comment.getId());
            }
        }
        // After clean, the content id maps to an empty list instead of being absent, so
        // getCommentsByContentId returns an empty list instead of null.
        commentMapByContentId.put(contentId, new ArrayList<Comment>());
    }

    @Override
    public void addComments(List<Comment> comments) {
        for (Comment comment : comments) {
            addComment(comment);
        }
    }

    @Override
    public void addComment(Comment comment) {
        // A comment added twice with the same id is appended to the list each time, while the id
        // map keeps only the latest one.
        List<Comment> list = commentMapByContentId.get(comment.getContentId());
        if (list == null) {
            list = new ArrayList<Comment>();
            commentMapByContentId.put(comment.getContentId(), list);
        }
        list.add(comment);
        commentsMapById.put(comment.getId(), comment);
    }

    public List<Comment> getCommentsByFilter(DtoCommentsFilter filter) {
        return null;
    }

    /**
     * Copies the text, the removed flag and the tested flag onto the stored comment with the same
     * id; other fields are unchanged. An unknown id is logged and null is returned.
     */
    public Comment updateComment(Comment update) {
        long commentId = update.getId();
        Comment comment = commentsMapById.get(commentId);
        if (comment != null) {
            comment.setCommentText(update.getCommentText());
            comment.setIsRemoved(update.isRemoved());
            comment.setTested(update.getTested());
        } else {
            log.warn("Exception updating comment. Comment with id {} is not found", commentId);
        }
        return comment;
    }

    /**
     * Ids not found are logged and skipped, and the loop continues with the rest. For each comment
     * found, updateComment is called, including any override in a subclass.
     */
    public void updateCommentsCheck(List<Long> commentsId, Boolean tested) {
        for (Long id : commentsId) {
            Comment comment = commentsMapById.get(id);
            if (comment != null) {
                comment.setTested(tested);
                updateComment(comment);
            } else {
                log.warn("Exception updating comment. Comment with id {} is not found", id);
            }
        }
    }
}
