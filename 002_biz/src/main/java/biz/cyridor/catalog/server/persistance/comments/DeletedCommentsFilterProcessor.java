/*
 * Prunes a comment list in place, keeping only the comments whose removed flag equals the flag
 * given at construction. processMap returns null.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.persistance.Comment;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class DeletedCommentsFilterProcessor extends CommentsFilterProcessor {
    /**
     * The flag to match; when it is null, process empties every list it receives.
     */
    private Boolean deleted;

    public DeletedCommentsFilterProcessor(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public List<Comment> process(DtoCommentsFilter filter, List<Comment> commentsList)
    {
        CollectionUtils.filter(commentsList, new Predicate() {
            @Override
            public boolean evaluate(Object comment) {

                // With no flag set, the predicate rejects every comment and the list ends up
                // empty.
                if(deleted == null){
                    return false;
                }

                Boolean deletedComment = ((Comment) comment).isRemoved();

                // A comment with no removed flag counts as not removed: deleted=false keeps it and
                // deleted=true drops it.
                if(deletedComment== null){
                    deletedComment=new Boolean(false);
                }

                return deletedComment.equals(deleted);
            }
        });
        return commentsList;
    }


    @Override
    public List<Comment> processMap(DtoCommentsFilter filter, Map<Long, List<Comment>> commentsMap){
        return null;
    }

}
