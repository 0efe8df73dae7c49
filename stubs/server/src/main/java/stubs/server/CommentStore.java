package stubs.server;

import biz.cyridor.catalog.persistance.Comment;
import biz.cyridor.catalog.server.modelstorage.AbstractCommentStorage;
import biz.cyridor.catalog.server.persistance.comments.CommentsFilter;
import biz.cyridor.catalog.server.persistance.comments.ContentIdCommentsFilterProcessor;
import biz.cyridor.catalog.server.persistance.comments.DeletedCommentsFilterProcessor;
import biz.cyridor.catalog.server.persistance.comments.DtoCommentsFilter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the comments the users add at run time, kept by the project's comment storage and
 * selected with its comment filters.
 */
@Component
public class CommentStore extends AbstractCommentStorage {

	@Override
	public void init() {
	}

	/** The comments of the item that are not removed, oldest first. */
	public synchronized List<Comment> shown(long contentId) {
		DtoCommentsFilter dto = new DtoCommentsFilter();
		dto.setContentId(contentId);
		CommentsFilter filter = new CommentsFilter();
		filter.setFilter(dto);
		filter.setProcessor(new ContentIdCommentsFilterProcessor());
		List<Comment> comments = filter.processMap(commentMapByContentId);
		filter.setProcessor(new DeletedCommentsFilterProcessor(Boolean.FALSE));
		return filter.process(comments);
	}

	@Override
	public synchronized void addComment(Comment comment) {
		super.addComment(comment);
	}

	@Override
	public List<Object> getContentDetailsComments(long contentId, int offset, int limit) {
		List<Comment> shown = shown(contentId);
		return new ArrayList<>(shown.subList(Math.min(offset, shown.size()), Math.min(offset + limit, shown.size())));
	}

	@Override
	public void synchronizeComment(Comment comment) {
		updateComment(comment);
	}

	@Override
	public void deleteByContentId(Long contentId) {
		clean(contentId);
	}
}
