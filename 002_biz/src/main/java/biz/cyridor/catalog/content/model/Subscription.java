package biz.cyridor.catalog.content.model;

import java.util.List;
import java.util.Map;

/**
 * A user's subscription: content of one type matching the filters (tag name to accepted values).
 * Two subscriptions are equal when they have the same content type and filters, whatever their id,
 * name or download flag.
 */
public class Subscription {

	private Long id;
	private Long userId;
	private String name;
	private ContentTypeEnum contentType;
	private Map<String, List<String>> filters;
	private boolean download;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	public Map<String, List<String>> getFilters() {
		return filters;
	}

	public void setFilters(Map<String, List<String>> filters) {
		this.filters = filters;
	}

	/**
	 * True when matching content is downloaded automatically.
	 */
	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((contentType == null) ? 0 : contentType.hashCode());
		result = prime * result + ((filters == null) ? 0 : filters.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Subscription other = (Subscription) obj;
		return contentType == other.contentType
				&& (filters == null ? other.filters == null : filters.equals(other.filters));
	}
}
