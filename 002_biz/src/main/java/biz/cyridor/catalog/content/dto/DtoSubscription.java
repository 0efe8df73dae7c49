/*
 * Serializable form of a Subscription. DtoObjectFactory converts it in both directions, copying
 * each field and passing the filters map along by reference.
 */
package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DtoSubscription implements Serializable {

	private static final long serialVersionUID = 1738976945675475057L;

	private Long id;
	private Long userId;
	private String name;
	private ContentTypeEnum contentType;
	/**
	 * Subscription bases equals and hashCode on the content type and this map. Because the factory
	 * shares the map, changing it after conversion also changes how the bean compares and hashes.
	 */
	private Map<String, List<String>> filters;
	/**
	 * Primitive, so it defaults to false.
	 */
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

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}
}
