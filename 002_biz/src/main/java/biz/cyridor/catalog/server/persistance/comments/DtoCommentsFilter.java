/*
 * Serializable holder of comment-selection criteria with plain getters and setters. contentId is a
 * primitive, so an unset id reads as 0. The two time bounds are Long and stay null until set.
 */
package biz.cyridor.catalog.server.persistance.comments;

import java.io.Serializable;

/**
 * Criteria for selecting comments; each filter processor reads the fields it needs.
 */
public class DtoCommentsFilter implements Serializable {

	private static final long serialVersionUID = 3169879118763871398L;

	private long contentId;
	private Long startTime;
	private Long endTime;

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
}
