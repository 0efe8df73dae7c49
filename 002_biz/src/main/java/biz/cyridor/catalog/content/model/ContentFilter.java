/*
 * Carries the criteria of a content query on top of the paging fields of Pager: type, category,
 * search text, tags, people, date ranges, statuses, content and cache ids, and flags. Most members
 * are plain fields with getters and setters. Tags alone are kept in a map that is created on
 * demand and exposed read-only, so callers change it only through addTag and removeTag. A few
 * accessors use names unlike their fields, as noted at those accessors.
 */
package biz.cyridor.catalog.content.model;

import biz.cyridor.catalog.content.model.catalog.Tag;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentFilter extends Pager {

	protected ContentTypeEnum contentType;

	protected CategoryTypeEnum categoryType;
	
	protected Long customCategoryId;

	/**
	 * The name-search filter link compares this, as stored, against lowercased item names.
	 */
	protected String searchQuery;

	/**
	 * Keyed by tag type id, the same key the tag filter link uses to look up an item's tag of that
	 * type.
	 */
	protected Map<Long, Tag> tags;

	protected String author;

	protected String approvedBy;

	protected Long datePublishBegin;

	protected Long datePublishingEnd;

	protected Long dateCreatingBegin;

	protected Long dateCreatingEnd;

	protected Long dateDownloadingBegin;

	protected Long dateDownloadingEnd;

	protected String name;

	protected String nameEng;

	protected ContentStatusEnum status;

    /**
     * Unlike the protected fields above, the fields from here on are private, so subclasses reach
     * them only through accessors.
     */
    private Set<String> allowStatus;

    /**
     * A plain holder; nothing in this class computes it.
     */
    private Long allCount;

    private Long contentId;

    private Long contentSetId;

    private Map<String, List<String>> filterQuery;

    private List<String> cusetomTagsMap;

    private String infoHash;

    private List<Long> cachesId;

    private String luceneSearchQuery;

    private List<Long> cachesGroupsForDateFilter;

    /**
     * Both flags default to false until set.
     */
    private boolean notExistingOnCache;

    private boolean indexContentSet;

    private Long subscribedContentId;

	public String getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	/**
	 * Creates the map on first read so callers never get null. The result is a read-only view, so
	 * tags added later show through it, and put or remove on it throws
	 * UnsupportedOperationException.
	 */
	public Map<Long, Tag> getTags() {
		if (tags == null) {
			tags = new HashMap<>();
		}
		return Collections.unmodifiableMap(tags);
	}

	/**
	 * Keys by the tag's type id, so adding a second tag of the same type replaces the first.
	 */
	public void addTag(Tag tag) {
		if (tags == null) {
			tags = new HashMap<>();
		}
		tags.put(tag.getTagType().getId(), tag);
	}

	/**
	 * Removing an id that is absent, or calling this before any tag was added, does nothing.
	 */
	public void removeTag(Long idTag) {
		if (tags != null && tags.containsKey(idTag)) {
			tags.remove(idTag);
		}
	}

	public CategoryTypeEnum getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(CategoryTypeEnum categoryType) {
		this.categoryType = categoryType;
	}

	public ContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	/**
	 * The publishing-range accessors say DatePublishing, while the begin field is named
	 * datePublishBegin.
	 */
	public void setDatePublishingBegin(Long date) {
		this.datePublishBegin = date;
	}

	public Long getDatePublishingBegin() {
		return datePublishBegin;
	}

	public Long getDatePublishingEnd() {
		return datePublishingEnd;
	}

	public void setDatePublishingEnd(Long date) {
		this.datePublishingEnd = date;
	}

	public Long getDateCreatingBegin() {
		return dateCreatingBegin;
	}

	public void setDateCreatingBegin(Long date) {
		this.dateCreatingBegin = date;
	}

	public Long getDateCreatingEnd() {
		return dateCreatingEnd;
	}

	public void setDateCreatingEnd(Long date) {
		this.dateCreatingEnd = date;
	}

	public Long getDateDownloadingBegin() {
		return dateDownloadingBegin;
	}

	public void setDateDownloadingBegin(Long date) {
		this.dateDownloadingBegin = date;
	}

	public Long getDateDownloadingEnd() {
		return dateDownloadingEnd;
	}

	public void setDateDownloadingEnd(Long date) {
		this.dateDownloadingEnd = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEng() {
		return nameEng;
	}

	public void setNameEng(String name) {
		this.nameEng = name;
	}

	public ContentStatusEnum getStatus() {
		return status;
	}

	public void setStatus(ContentStatusEnum status) {
		this.status = status;
	}

    public Set<String> getAllowStatus() {
        return allowStatus;
    }

    public void setAllowStatus(Set<String> allowStatus) {
        this.allowStatus = allowStatus;
    }

    public Long getCustomCategoryId() {
        return customCategoryId;
    }

    public void setCustomCategoryId(Long customCategoryId) {
        this.customCategoryId = customCategoryId;
    }

    public Long getAllCount() {
        return allCount;
    }

    public void setAllCount(Long allCount) {
        this.allCount = allCount;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Long getContentSetId() {
        return contentSetId;
    }

    public void setContentSetId(Long contentSetId) {
        this.contentSetId = contentSetId;
    }

    /**
     * Stores the map into filterQuery, so the content-set filter accessors and that field hold one
     * value, shared by reference.
     */
    public void setContentSetFilters(Map<String, List<String>> filtersMap) {
        this.filterQuery = filtersMap;
    }
    
    public Map<String, List<String>> getContentSetFilters() {
        return filterQuery;
    }

    public List<String> getCusetomTagsMap() {
        return cusetomTagsMap;
    }

    public void setCusetomTagsMap(List<String> cusetomTagsMap) {
        this.cusetomTagsMap = cusetomTagsMap;
    }

    public String getInfoHash() {
        return infoHash;
    }

    public void setInfoHash(String infoHash) {
        this.infoHash = infoHash;
    }

    public List<Long> getCachesId() {
        return cachesId;
    }

    public void setCachesId(List<Long> cachesId) {
        this.cachesId = cachesId;
    }

    public String getLuceneSearchQuery() {
        return luceneSearchQuery;
    }

    public void setLuceneSearchQuery(String luceneSearchQuery) {
        this.luceneSearchQuery = luceneSearchQuery;
    }

    /**
     * Reads and writes cachesGroupsForDateFilter under a shorter name.
     */
    public List<Long> getCacheGroupsForDate() {
        return cachesGroupsForDateFilter;
    }

    public void setCacheGroupsForDate(List<Long> cachesGroupsForDateFilter) {
        this.cachesGroupsForDateFilter = cachesGroupsForDateFilter;
    }

    public boolean isNotExistingOnCache() {
        return notExistingOnCache;
    }

    public void setNotExistingOnCache(boolean notExistingOnCache) {
        this.notExistingOnCache = notExistingOnCache;
    }

    public boolean isIndexContentSet() {
        return indexContentSet;
    }

    public void setIndexContentSet(boolean indexContentSet) {
        this.indexContentSet = indexContentSet;
    }

    public Long getSubscribedContentId() {
        return subscribedContentId;
    }

    public void setSubscribedContentId(Long subscribedContentId) {
        this.subscribedContentId = subscribedContentId;
    }
}
