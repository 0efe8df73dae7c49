/*
 * Serializable counterpart of ContentSet with the same fields.
 * DtoObjectFactory.createBean(DtoContentSet) turns it into a ContentSet by copying each field one
 * to one, with no checks or defaults.
 */
package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.SortContentEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DtoContentSet implements Serializable {

	private static final long serialVersionUID = 883346049950963814L;

	private Long id;
	private String name;
	private String description;
	/**
	 * Boxed, so it may be null; the ContentSet built from it then sorts after every set that has
	 * an order.
	 */
	private Integer order;
	private ContentTypeEnum contentType;
	/**
	 * Handed to ContentSet by reference, so after conversion the DTO and the bean edit one and the
	 * same map.
	 */
	private Map<String, List<String>> filtersMap;
	/**
	 * Primitive flags default to false when the sender leaves them unset.
	 */
	private boolean news;
	private SortContentEnum sortField;
	private boolean defaultSet;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public ContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	public Map<String, List<String>> getFiltersMap() {
		return filtersMap;
	}

	public void setFiltersMap(Map<String, List<String>> filtersMap) {
		this.filtersMap = filtersMap;
	}

	public boolean isNews() {
		return news;
	}

	public void setNews(boolean news) {
		this.news = news;
	}

	public SortContentEnum getSortField() {
		return sortField;
	}

	public void setSortField(SortContentEnum sortField) {
		this.sortField = sortField;
	}

	public boolean isDefaultSet() {
		return defaultSet;
	}

	public void setDefaultSet(boolean defaultSet) {
		this.defaultSet = defaultSet;
	}
}
