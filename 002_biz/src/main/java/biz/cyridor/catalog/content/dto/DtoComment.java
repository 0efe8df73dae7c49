package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

/**
 * Dto object, which carries information about comments
 */
public class DtoComment implements Serializable {

	private static final long serialVersionUID = 7537047066592082952L;

	/**
	 * id and commentDate are primitives, so an unset value reads as 0, not null.
	 */
	private long id;

	private long contentId;

	private String userName;

	private String commentText;

	private long commentDate;

	/**
	 * is_removed and tested are Boolean, so null (not set) stays distinct from false.
	 */
	private Boolean is_removed;

	private Boolean tested;
	
	public DtoComment() {
		
	}
	
	/**
	 * Leaves id at 0 and both flags null; callers set those separately.
	 */
	public DtoComment(long contentId, long userId, String userName, String textComment, long commentDate) {
		this.contentId = contentId;
		this.commentText = textComment;
		this.userName = userName;
		this.commentDate = commentDate;
	}

	/**
	 * @return the contentId
	 */
	public long getContentId() {
		return this.contentId;
	}

	/**
	 * @param contentId
	 *            the contentId to set
	 */
	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the textComment
	 */
	public String getTextComment() {
		return commentText;
	}

	/**
	 * @param commentText
	 *            the commentText to set
	 */
	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	/**
	 * @return the commentDate
	 */
	public long getCommentDate() {
		return this.commentDate;
	}

	/**
	 * @param commentDate
	 *            the commentDate to set
	 */
	public void setCommentDate(long commentDate) {
		this.commentDate = commentDate;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the is_removed
	 */
	public Boolean isRemoved() {
		return this.is_removed;
	}

	/**
	 * @param removed
	 *            the is_removed to set
	 */
	public void setIsRemoved(Boolean removed) {
		this.is_removed = removed;
	}

	public Boolean getTested() {
		return tested;
	}

	public void setTested(Boolean tested) {
		this.tested = tested;
	}

	
}
