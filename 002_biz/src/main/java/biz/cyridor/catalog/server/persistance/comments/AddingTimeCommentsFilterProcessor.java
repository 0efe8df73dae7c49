/*
 * Narrows a comment list in place to the comments dated between the filter's start and end times,
 * then returns that same list object. processMap returns null.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.persistance.Comment;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class AddingTimeCommentsFilterProcessor extends CommentsFilterProcessor {

    public List<Comment> process(final DtoCommentsFilter filter, final List<Comment> commentsList) {
        final Long startTime = filter.getStartTime();
        final Long endTime = filter.getEndTime();

        // CollectionUtils.filter removes the rejected elements from the list that was passed in,
        // so the caller's list is changed.
        CollectionUtils.filter(commentsList, new Predicate() {
            public boolean evaluate(Object comment) {
                // Both bounds are exclusive, and one day (86,400,000 ms) is added to endTime. If
                // endTime is midnight of a day, every comment up to that day's last millisecond
                // passes. A comment dated exactly at startTime is dropped.
                long commentDate = ((Comment) comment).getCommentDate();
                // the end day is included as a whole
                return (commentDate > startTime) && (commentDate < (endTime + 24l * 60 * 60l * 1000l));
            }
        });
        return commentsList;
    }

    public List<Comment> processMap(DtoCommentsFilter filter, Map<Long, List<Comment>> commentsMap){
        return null;
    }

}
