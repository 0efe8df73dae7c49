/*
 * JPA entity for one row of comments. Hibernate fills the id from the database sequence
 * comment_seq when the row is inserted, and the other columns pass in and out through plain
 * getters and setters that do no checking of their own.
 */
package biz.cyridor.client.persistance.comment;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A row of comments: a user's comment on a content, with the fields of
 * biz.cyridor.catalog.persistance.Comment.
 */
@Entity
@Table(name = "comments")
public class CommentEntity {

	/**
	 * Null for a new entity until Hibernate assigns the next value of comment_seq when the entity
	 * is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "comment_seq")
	@GenericGenerator(name = "comment_seq", strategy = "org.hibernate.id.SequenceGenerator",
			parameters = { @Parameter(name = "sequence", value = "comment_seq") })
	private Long id;

	/**
	 * content_id, user_id and comment_date are NOT NULL columns, so an insert with any of them
	 * null is rejected when flushed, not at the setter.
	 */
	@Column(name = "content_id", nullable = false)
	private Long contentId;

	@Column(name = "user_id", nullable = false)
	private Long userId;

	@Column(name = "user_name")
	private String userName;

	/**
	 * The column holds at most 4000 characters. Nothing here shortens longer text, so the database
	 * decides what happens to it.
	 */
	@Column(name = "comment_text", length = 4000)
	private String commentText;

	/**
	 * Epoch milliseconds.
	 */
	@Column(name = "comment_date", nullable = false)
	private Long commentDate;

	/**
	 * removed and tested are boxed Booleans in nullable columns, so each can come back as true,
	 * false or null. A null does not read as false.
	 */
	@Column(name = "removed")
	private Boolean removed;

	@Column(name = "tested")
	private Boolean tested;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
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

	public Long getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(Long commentDate) {
		this.commentDate = commentDate;
	}

	public Boolean getRemoved() {
		return removed;
	}

	public void setRemoved(Boolean removed) {
		this.removed = removed;
	}

	public Boolean getTested() {
		return tested;
	}

	public void setTested(Boolean tested) {
		this.tested = tested;
	}
}
