/*
 * Selects the comments that belong to the filter's content id. It either prunes a list in place or
 * looks up that id as a key in a map of comment lists.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.persistance.Comment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class ContentIdCommentsFilterProcessor extends CommentsFilterProcessor{
    @Override
    public List<Comment> process(final DtoCommentsFilter filter, List<Comment> commentsList)
    {
        CollectionUtils.filter(commentsList, new Predicate() {
            @Override
            public boolean evaluate(Object comment) {
                return ((Comment) comment).getContentId() == filter.getContentId();
            }
        });
        return commentsList;
    }
    @Override
    public List<Comment> processMap(final DtoCommentsFilter filter, Map<Long, List<Comment>> commentsMap)
    {
        // The filter's content id is used as the map key.
        List<Comment> originalListComments = commentsMap.get(filter.getContentId());
        // A missing key yields an empty list rather than null.
        if( originalListComments == null){
            return new ArrayList<Comment>();
        }
        // The stored list is copied, so changes made to the returned list do not reach the list
        // held in the map.
        return new ArrayList<Comment>(originalListComments);
    }

}
