/*
 * Model of a content set that DtoObjectFactory builds from DtoContentSet. Apart from compareTo,
 * every member is a plain accessor. compareTo gives sets a total order over nullable keys, so
 * lists of sets can be sorted directly.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.SortContentEnum;

import java.util.List;
import java.util.Map;

/**
 * A named selection of content of one type, defined by filters (tag name to accepted values). Sets
 * sort by their order, then by id; a set without order comes last.
 */
public class ContentSet implements Comparable<ContentSet> {

	private Long id;
	private String name;
	private String description;
	/**
	 * Boxed so it can be null. That case matters in compareTo.
	 */
	private Integer order;
	private ContentTypeEnum contentType;
	/**
	 * This may be the very map held by the DtoContentSet this set was built from, since the
	 * factory does not copy it.
	 */
	private Map<String, List<String>> filtersMap;
	private boolean news;
	private SortContentEnum sortField;
	private boolean defaultSet;

	/**
	 * Nulls are handled separately at both levels, order and then id. At each level a null sorts
	 * after a value, and two nulls tie and pass on to the next key.
	 */
	@Override
	public int compareTo(ContentSet o) {
		// If both orders are null, neither return below fires and control falls through to the id
		// comparison.
		if (order == null || o.order == null) {
			// Comparing references is enough here: at least one side is null, so != is true only
			// when exactly one side is null.
			if (order != o.order) {
				// Example: this order is null and the other is 2, so the method returns 1 and this
				// set sorts after the other.
				return order == null ? 1 : -1;
			}
		} else if (!order.equals(o.order)) {
			// Reached only when both orders are set and differ. Example: orders 1 and 3 give a
			// negative result.
			return order.compareTo(o.order);
		}
		// With equal or both-null orders, a null id sorts after a present id. Two null ids return
		// 0, so such sets count as equal when their orders match too.
		if (id == null || o.id == null) {
			return id == o.id ? 0 : (id == null ? 1 : -1);
		}
		return id.compareTo(o.id);
	}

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

	/**
	 * The set the catalog opens with when no category is chosen.
	 */
	public boolean isDefaultSet() {
		return defaultSet;
	}

	public void setDefaultSet(boolean defaultSet) {
		this.defaultSet = defaultSet;
	}
}
