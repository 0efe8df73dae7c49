/*
 * Holds a processor and a DtoCommentsFilter and forwards each call to the processor together with
 * that filter. Both setters must be called before process or processMap; without a processor,
 * either call throws NullPointerException.
 */
package biz.cyridor.catalog.server.persistance.comments;

import biz.cyridor.catalog.persistance.Comment;

import java.util.List;
import java.util.Map;

public class CommentsFilter {
    private CommentsFilterProcessor processor;
    private DtoCommentsFilter filter;

    public void setProcessor(CommentsFilterProcessor processor){
        this.processor = processor;
    }

    public void setFilter(DtoCommentsFilter filter){
        this.filter = filter;
    }

    public List<Comment> processMap (Map<Long, List<Comment>> commentsMap) {
         return processor.processMap(filter, commentsMap);
    }

    public List<Comment> process(List<Comment> commentsList){
        return processor.process(filter, commentsList);
    }

}
