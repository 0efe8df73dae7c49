package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentStatusEnum;

import java.io.Serializable;

/**
 * Extra per-content values kept apart from the content description.
 */
public class DtoContentExternalData implements Serializable {

	private static final long serialVersionUID = -2520246954745493016L;

	private Long contentId;

	private Float rating;

	private Float ownRating;

	/**
	 * A primitive, so an unset count reads as 0.
	 */
	private int countComments;

	private Long seeders;

	private Long leechers;

	private Long downloads;
	
	private ContentStatusEnum contentStatus;

	private String lastComment;

	public Long getContentId() {
		return this.contentId;
	}

	/**
	 * The parameter is named catalogId but it sets contentId.
	 */
	public void setContentId(Long catalogId) {
		this.contentId = catalogId;
	}

	public Float getRating() {
		return this.rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public Float getOwnRating() {
		return this.ownRating;
	}

	public void setOwnRating(Float ownRating) {
		this.ownRating = ownRating;
	}

	public int getCountComments() {
		return this.countComments;
	}

	public void setCountComments(int countComments) {
		this.countComments = countComments;
	}

	/**
	 * @return the seeders
	 */
	public Long getSeeders() {
		return this.seeders == null ? 0L : this.seeders.longValue();
	}

	/**
	 * @param seeds
	 *            the seeders to set
	 */
	public void setSeeders(Long seeds) {
		this.seeders = seeds;
	}

	/**
	 * @return the leechers
	 */
	public Long getLeechers() {
		return this.leechers == null ? 0L : this.leechers.longValue();
	}

	/**
	 * @param leechers
	 *            the leechers to set
	 */
	public void setLeechers(Long leechers) {
		this.leechers = leechers;
	}

	/**
	 * @return the downloads
	 */
	public Long getDownloads() {
		return this.downloads;
	}

	/**
	 * @param downloads
	 *            the downloads to set
	 */
	public void setDownloads(Long downloads) {
		this.downloads = downloads;
	}

	/**
	 * @return the contentStatus
	 */
	public ContentStatusEnum getContentStatus() {
		return this.contentStatus;
	}

	/**
	 * @param contentStatus
	 *            the contentStatus to set
	 */
	public void setContentStatus(ContentStatusEnum contentStatus) {
		this.contentStatus = contentStatus;
	}

	/**
	 * @return the lastComment
	 */
	public String getLastComment() {
		return this.lastComment;
	}

	/**
	 * @param lastComment
	 *            the lastComment to set
	 */
	public void setLastComment(String lastComment) {
		this.lastComment = lastComment;
	}

}
