/*
 * Client-side content filter that announces each effective change with an
 * EventContentFilterChanged tied to the CatalogModel passed to init. Most setters compare against
 * the current value and call onFilterChange only on a change. Batch operations set supressEvents,
 * so several updates produce one event at the end. Several methods take a flag for silent updates,
 * and some bulk resets assign fields directly without any event. As a prototype bean, each lookup
 * yields a new instance, and init must be called before the first event.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.persistance.SortContentEnum;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.util.Utils;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ClientContentFilter extends ContentFilter {

	@Autowired
	private EventDispatcher eventDispatcher;

	private CatalogModel catalogModel;
	/**
	 * While true, onFilterChange still runs reset but fires no event. Batch methods set it and
	 * then clear it again.
	 */
	private boolean supressEvents = false;
	private boolean qualityFilter = true;
	private boolean wideSearch = false;
	private SortContentEnum sortEnum;

	public ClientContentFilter() {
		super();
	}

	public void init(CatalogModel catalogModel) {
		this.catalogModel = catalogModel;
	}

	public void setSearchQuery(String searchQuery) {

		// An empty query is treated as no query, so "" and null count as equal.
		if (searchQuery != null && searchQuery.isEmpty()) {
			searchQuery = null;
		}
		// Without the quality filter, a search resets the category to ALL, which fires its own
		// change if the category was different.
		if (!isQualityFilter()) {
			setCategoryType(CategoryTypeEnum.ALL);
		}

		if (!Utils.equals(this.searchQuery, searchQuery)) {
			this.searchQuery = searchQuery;
			onFilterChange();
		}
	}

	@Override
	public void setCategoryType(CategoryTypeEnum categoryType) {
		setCategoryType(categoryType, true);
	}

	@Override
	public void setCustomCategoryId(Long customCategoryId) {
		if (this.customCategoryId != customCategoryId) {
			this.customCategoryId = customCategoryId;
			onFilterChange();
		}
	}

	public void setCategory(CategoryTypeEnum categoryType, Long customValueId) {
		// Suppresses both inner notifications and fires exactly one afterwards, even when neither
		// value changed.
		supressEvents = true;
		setCategoryType(categoryType);
		setCustomCategoryId(customValueId);
		supressEvents = false;
		onFilterChange();
	}

	@Override
	public void setContentType(ContentTypeEnum contentType) {
		setContentType(contentType, true);
	}

	/**
	 * With clearFilters false, the type changes silently: the tags stay and no event fires.
	 */
	public void setContentType(ContentTypeEnum contentType, boolean clearFilters) {
		if (this.contentType != contentType) {
			this.contentType = contentType;
			if (clearFilters) {
				clearTags();
				onFilterChange();
			}
		}
	}

	public void addTag(Tag tag, boolean fireChange) {
		if (this.tags == null) {
			this.tags = new HashMap<Long, Tag>();
		}
		// Tags are keyed by their tag type id, so adding a second tag of the same type replaces
		// the first.
		tags.put(tag.getTagType().getId(), tag);
		if (fireChange) {
			onFilterChange();
		}
	}

	@Override
	public void addTag(Tag tag) {
		addTag(tag, true);
	}

	public void addTags(List<Tag> tags) {
		// Replaces all tags and fires a single change at the end, although addTag inside the loop
		// still runs reset for each tag.
		supressEvents = true;
		clearTags();
		for (Tag tag : tags) {
			addTag(tag);
		}
		supressEvents = false;
		onFilterChange();
	}

	public void removeTag(Long idTag) {
		removeTag(idTag, true);
	}

	public void removeTag(Long idTag, boolean fireChange) {
		if (tags != null && tags.containsKey(idTag)) {
			tags.remove(idTag);
			if (fireChange) {
				onFilterChange();
			}
		}
	}

	private void onFilterChange() {
		// reset runs on every change, even when events are suppressed.
		reset();
		if (!supressEvents) {
			eventDispatcher.fireEvent(new EventContentFilterChanged(this, catalogModel));
		}
	}

	public void clearTags() {
		if (this.tags != null) {
			this.tags.clear();
		}
	}

	/**
	 * Clears the tags, search text and author without firing an event.
	 */
	public void removeAllTag() {
		clearTags();
		searchQuery = null;
		author = null;
	}

	public void clearFilters() {
		clearTags();
		searchQuery = null;
		// Unlike removeAllTag, this keeps the author but clears the Lucene query. No event is
		// fired.
		setLuceneSearchQuery(null, false);
	}

	public void setContentAndCategoryType(ContentTypeEnum contentType, CategoryTypeEnum categoryType, Long customValueId) {
		// Sets all three category fields and clears the tags, search text and author in one silent
		// step.
		this.contentType = contentType;
		this.categoryType = categoryType;
		customCategoryId = customValueId;
		removeAllTag();
	}

	@Override
	public void setAuthor(String author) {
		// Fires a change even when the author is unchanged, e.g. setting null twice fires twice.
		super.setAuthor(author);
		onFilterChange();
	}

	public boolean isQualityFilter() {
		return qualityFilter;
	}

	public void setQualityFilter(boolean qualityFilter) {
		this.qualityFilter = qualityFilter;
	}

	public boolean isWideSearch() {
		return wideSearch;
	}

	public void setWideSearch(boolean wideSearch) {
		this.wideSearch = wideSearch;
	}

	public void setSortedField(String sortedField, boolean fireChanged) {
		super.setSortedField(sortedField);
		if (fireChanged) {
			onFilterChange();
		}
	}

	@Override
	public void setSortedField(String sortedField) {
		// Sorting changes are silent by default; callers pass true to the two-argument form to
		// notify.
		setSortedField(sortedField, false);
	}

	@Override
	public void setLuceneSearchQuery(String luceneSearchQuery) {
		setLuceneSearchQuery(luceneSearchQuery, true);
	}

	public void setLuceneSearchQuery(String luceneSearchQuery, boolean fireChanged) {
		super.setLuceneSearchQuery(luceneSearchQuery);
		if (fireChanged) {
			onFilterChange();
		}
	}

	public SortContentEnum getSortEnum() {
		// Defaults lazily to DATE on first read.
		if (this.sortEnum == null) {
			sortEnum = SortContentEnum.DATE;
		}
		return sortEnum;
	}

	public void setSortEnum(SortContentEnum sortEnum) {
		this.sortEnum = sortEnum;
	}

	public void setDefaultSearchField() {
		sortEnum = SortContentEnum.DATE;
		// Also sets the sorted field from DATE's value, without an event.
		setSortedField(sortEnum.getValue());
	}

    public void setCategoryType(CategoryTypeEnum categoryType, boolean needUpdate) {
		// With needUpdate false the category is updated without an event.
		if (this.categoryType != categoryType) {
			this.categoryType = categoryType;
            if (needUpdate) {
                onFilterChange();
            }
		}
	}
}
