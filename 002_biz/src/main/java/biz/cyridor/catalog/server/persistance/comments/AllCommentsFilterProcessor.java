/*
 * A pass-through processor: process returns its input list unchanged, and processMap flattens
 * every per-key comment list into one new list.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.persistance.Comment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AllCommentsFilterProcessor extends CommentsFilterProcessor{
    @Override
    public List<Comment> process(DtoCommentsFilter filter, List<Comment> commentsList)
    {
        return commentsList;
    }

    @Override
    public List<Comment> processMap(DtoCommentsFilter filter, Map<Long, List<Comment>> commentsMap)
    {
        List<Comment> res = new ArrayList<Comment>();
        Collection<List<Comment>> values = commentsMap.values();
        if(values == null){
            return null;
        }
        // Lists are appended in the map's iteration order, so the order of comments across keys
        // follows the map implementation.
        for(List<Comment> value : values)
        {
            res.addAll(value);
        }
        return res;
    }
}
