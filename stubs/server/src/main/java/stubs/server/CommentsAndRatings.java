package stubs.server;

import static biz.cyridor.catalog.server.message.SystemCommandFactory.ADD_CONTENT_COMMENT;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.ADD_OWN_RATING;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_CONTENT_COMMENTS;

import biz.cyridor.catalog.content.dto.DtoComment;
import biz.cyridor.catalog.content.dto.DtoComments;
import biz.cyridor.catalog.content.dto.DtoContentOwnRating;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.persistance.Comment;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: comments and own ratings. Both need a logged-in user; a rating moves the item's
 * average, by which the catalog can be sorted.
 */
@Component
public class CommentsAndRatings {

	static final String LOGIN_NEEDED = "Необходимо авторизоваться";

	@Autowired
	@Qualifier("system")
	private StubObject system;

	@Autowired
	private Catalog catalog;

	@Autowired
	private CommentStore comments;

	@Autowired
	private Ratings ratings;

	@Autowired
	private ServerDtos serverDtos;

	@Autowired
	private ServerMessages serverMessages;

	@Autowired
	private Users users;

	private final AtomicLong ids = new AtomicLong();

	@PostConstruct
	public void init() {
		system.add(new Cmd(GET_CONTENT_COMMENTS, this::comments), new Cmd(ADD_CONTENT_COMMENT, this::addComment),
				new Cmd(ADD_OWN_RATING, this::rate));
	}

	private Object comments(MessageProcessingContext context) {
		Long contentId = (Long) context.getIncomingMessage().getCommandValue();
		List<DtoComment> list = new ArrayList<>();
		for (Comment comment : comments.shown(contentId)) {
			list.add(serverDtos.createDto(comment));
		}
		DtoComments dto = new DtoComments();
		dto.setContentId(contentId);
		dto.setCommentList(list);
		return dto;
	}

	private Object addComment(MessageProcessingContext context) {
		DtoComment dto = (DtoComment) context.getIncomingMessage().getCommandValue();
		Users.User user = ((StubSession) context.getTcpUserSession()).getUser();
		if (user == null || catalog.get(dto.getContentId()) == null) {
			context.getOutcomingMessage().markAsDenied();
			return LOGIN_NEEDED;
		}
		Comment comment = new Comment();
		comment.setId(ids.incrementAndGet());
		comment.setContentId(dto.getContentId());
		comment.setUserId(user.getId());
		comment.setUserName(user.getLogin());
		comment.setCommentText(dto.getTextComment());
		comment.setCommentDate(System.currentTimeMillis());
		comment.setIsRemoved(Boolean.FALSE);
		comments.addComment(comment);
		notifyAuthor(catalog.get(dto.getContentId()), user);
		return serverDtos.createDto(comment);
	}

	/** The user who shared the item hears of the comment. */
	private void notifyAuthor(ContentDetails item, Users.User commenter) {
		Tag author = catalog.getTypeModel().getTagByName(item, Catalog.AUTHOR);
		Users.User user = author == null ? null : users.find(author.getValue());
		if (user != null && user != commenter) {
			serverMessages.sendToUser(user.getId(), "Новый комментарий",
					commenter.getLogin() + " прокомментировал «" + catalog.title(item) + "»");
		}
	}

	private Object rate(MessageProcessingContext context) {
		DtoContentOwnRating dto = (DtoContentOwnRating) context.getIncomingMessage().getCommandValue();
		Users.User user = ((StubSession) context.getTcpUserSession()).getUser();
		ContentDetails item = catalog.get(dto.getContentId());
		if (user == null || item == null) {
			context.getOutcomingMessage().markAsDenied();
			return LOGIN_NEEDED;
		}
		ratings.addRating(dto.getContentId(), user.getId(), dto.getOwnRating());
		catalog.getStorage().reindex(item);
		return ratings.getAverageRating(dto.getContentId());
	}
}
