/*
 * JPA entity linking one catalog content to the user and the subscription that found it. Ids come
 * from the sequence subscriptions_content_seq, and every column except the id is declared NOT
 * NULL.
 */
package biz.cyridor.client.persistance.subscriptions;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A row of subscriptions_content: a catalog content found for a user's subscription.
 */
@Entity
@Table(name = "subscriptions_content")
public class SubscribedContentEntity {

	/**
	 * Null until Hibernate draws the next value of subscriptions_content_seq when the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "subscriptions_content_seq")
	@GenericGenerator(name = "subscriptions_content_seq", strategy = "org.hibernate.id.SequenceGenerator",
			parameters = { @Parameter(name = "sequence", value = "subscriptions_content_seq") })
	private Long id;

	@Column(name = "user_id", nullable = false)
	private Long userId;

	/**
	 * The catalog id of the content.
	 */
	@Column(name = "content_id", nullable = false)
	private Long contentId;

	/**
	 * Stores only the subscription's id as a number, with no mapped relation. Removing a
	 * subscription therefore does nothing to these rows through this mapping.
	 */
	@Column(name = "subscriptions_id", nullable = false)
	private Long subscriptionsId;

	/**
	 * Stored as the enum's ordinal, so saved numbers depend on the declaration order in
	 * ContentTypeEnum. For example, a row saved with 2 reads back as whatever constant is third,
	 * so reordering or inserting constants changes how old rows read.
	 */
	@Column(name = "content_type", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	private ContentTypeEnum contentType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public Long getSubscriptionsId() {
		return subscriptionsId;
	}

	public void setSubscriptionsId(Long subscriptionsId) {
		this.subscriptionsId = subscriptionsId;
	}

	public ContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}
}
