/*
 * Holds a list of DtoContentInfo with a total count, offset, limit and a content id; the three
 * ints default to -1 as an unset marker.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class DtoContentInfoListResult implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private List<DtoContentInfo> contentList;

	private int totalCount = -1;

	private int offset = -1;

	private int limit = -1;

	private Long contentId;

	/**
	 * @return the contentList
	 */
	public List<DtoContentInfo> getContentList() {
		// Creates a LinkedList when none is set, so callers can append without a null check;
		// setContentList replaces it, and a null set there is replaced again on the next get.
		if (this.contentList == null) {
			this.contentList = new LinkedList<DtoContentInfo>();
		}
		return this.contentList;
	}

	/**
	 * @param contentList
	 *            the contentList to set
	 */
	public void setContentList(List<DtoContentInfo> contentList) {
		this.contentList = contentList;
	}

	/**
	 * The amount accessors read and write the totalCount field.
	 */
	public int getAmount() {
		return this.totalCount;
	}

	public void setAmount(int amount) {
		this.totalCount = amount;
	}

	public int getOffset() {
		return this.offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return this.limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public Long getContentId() {
		return this.contentId;
	}

	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}

}
