/*
 * Serializable pair of a content id and a rating, with a no-argument constructor and one that sets
 * both fields at once.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoContentOwnRating implements Serializable {

	private static final long serialVersionUID = 2526012960033796280L;

	private Long contentId;
	/**
	 * A primitive float, so a rating that was never set reads as 0.0, not null.
	 */
	private float ownRating;

	public DtoContentOwnRating() {
	}

	public DtoContentOwnRating(Long contentId, float ownRating) {
		this.contentId = contentId;
		this.ownRating = ownRating;
	}

	public Long getContentId() {
		return contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

	public float getOwnRating() {
		return ownRating;
	}

	public void setOwnRating(float ownRating) {
		this.ownRating = ownRating;
	}
}
