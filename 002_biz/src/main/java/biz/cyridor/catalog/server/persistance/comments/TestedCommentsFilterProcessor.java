/*
 * Prunes a comment list in place, keeping only the comments whose tested flag equals the flag
 * given at construction. processMap returns null.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.persistance.Comment;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class TestedCommentsFilterProcessor extends CommentsFilterProcessor {

    /**
     * The flag to match; when it is null, process removes every comment from the list.
     */
    private final Boolean tested;

    public TestedCommentsFilterProcessor(Boolean tested) {
        this.tested = tested;
    }

    @Override
    public List<Comment> process(final DtoCommentsFilter filter, List<Comment> commentsList)
    {
        // The predicate drops non-matching comments from the caller's list itself, and the method
        // returns that list.
        CollectionUtils.filter(commentsList, new Predicate() {
            @Override
            public boolean evaluate(Object comment) {

                if(tested == null){
                    return false;
                }

                Boolean deletedComment = ((Comment) comment).getTested();

                // A comment with no tested flag is treated as false: with tested=false it is kept,
                // and with tested=true it is dropped.
                if(deletedComment== null){
                    deletedComment=new Boolean(false);
                }

                return deletedComment.equals(tested);
            }
        });
        return commentsList;
    }


    @Override
    public List<Comment> processMap(DtoCommentsFilter filter, Map<Long, List<Comment>> commentsMap) {
        return null;
    }

}
