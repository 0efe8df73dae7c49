/*
 * Plain holder for one comment record. The no-argument constructor leaves every field at its
 * default (0 or null), while the copy constructor transfers all eight fields one by one, so the
 * copy and its source share the same String and Boolean objects.
 */
package biz.cyridor.catalog.persistance;

/**
 * A user's comment on a content, as kept by the comment storages. The removed and tested flags are
 * Boolean, so "not set" (null) stays distinct from false.
 */
public class Comment {

	private long id;

	private long contentId;

	private long userId;

	private String userName;

	private String commentText;

	/**
	 * Epoch milliseconds.
	 */
	private long commentDate;

	private Boolean removed;

	private Boolean tested;

	public Comment() {
	}

	/**
	 * Throws NullPointerException when comment is null. A field added to the class must also be
	 * copied here, or copies will silently lack it.
	 */
	public Comment(Comment comment) {
		this.id = comment.id;
		this.contentId = comment.contentId;
		this.userId = comment.userId;
		this.userName = comment.userName;
		this.commentText = comment.commentText;
		this.commentDate = comment.commentDate;
		this.removed = comment.removed;
		this.tested = comment.tested;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public long getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(long commentDate) {
		this.commentDate = commentDate;
	}

	/**
	 * Returns the Boolean exactly as stored, so it is null when the flag was never set, and
	 * unboxing it straight into a boolean then throws NullPointerException.
	 */
	public Boolean isRemoved() {
		return removed;
	}

	public void setIsRemoved(Boolean removed) {
		this.removed = removed;
	}

	public Boolean getTested() {
		return tested;
	}

	public void setTested(Boolean tested) {
		this.tested = tested;
	}

}
