/*
 * Prunes a comment list in place, keeping only the comments whose user id matches the Long given
 * at construction. processMap returns null.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.persistance.Comment;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class LoginCommentsFilterProcessor extends CommentsFilterProcessor {

    /**
     * The user id to match; when it is null, process removes every comment.
     */
    private final Long userLogin;

    public LoginCommentsFilterProcessor(Long userLogin) {
        this.userLogin = userLogin;
    }

    @Override
    public List<Comment> process(final DtoCommentsFilter filter, List<Comment> commentsList)
    {
        // Filtering changes the caller's list and returns that same object, so the input and the
        // result are one list.
        CollectionUtils.filter(commentsList, new Predicate() {
            @Override
            public boolean evaluate(Object comment) {
                if( userLogin == null){
                    return false;
                }
                return ((Comment) comment).getUserId() == userLogin;
            }
        });
        return commentsList;
    }

    @Override
    public List<Comment> processMap(DtoCommentsFilter filter, Map<Long, List<Comment>> commentsMap) {
        return null;
    }
}
