/*
 * Client comment storage that holds comments only through the base class: synchronizeComment hands
 * each comment to addComment, lookups per content details return a new empty list, and init and
 * deletion by content id do nothing.
 */
package biz.cyridor.client.modelstorage;

import biz.cyridor.catalog.persistance.Comment;
import biz.cyridor.catalog.server.modelstorage.AbstractCommentStorage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ClientCommentStorage extends AbstractCommentStorage {

	public List<Object> getContentDetailsComments(long contentDetailsId, int offset, int limit) {
		return new ArrayList<Object>();
	}

	public void init() {
	}

	public void synchronizeComment(Comment comment) {
		super.addComment(comment);
	}

	public void deleteByContentId(Long contentId) {
	}
}
