/*
 * Base type for comment filters. process narrows a flat comment list, and processMap builds a list
 * from comments grouped under Long keys; both are driven by a DtoCommentsFilter.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.persistance.Comment;

import java.util.List;
import java.util.Map;

public abstract class CommentsFilterProcessor {
    public abstract List<Comment> process(DtoCommentsFilter filter, List<Comment> commentsList);
    public abstract List<Comment> processMap (DtoCommentsFilter filter, Map<Long, List<Comment>> commentsMap);

}
