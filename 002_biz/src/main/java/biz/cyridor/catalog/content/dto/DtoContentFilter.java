/*
 * Collects the criteria for selecting content: content and category type, two query strings, tags,
 * author and approver, begin/end bounds for publishing, creation and downloading dates, names,
 * status, cache ids and paging values. This class requires no field: reference fields default to
 * null, offset and limit to -1, and the two booleans to false. Only tags is created on demand, and
 * it has no setter, so callers add tags to the set that getTags returns. It is a plain mutable
 * bean with no checks on any value it stores.
 */
package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DtoContentFilter implements Serializable {

	private static final long serialVersionUID = 1879792651852122764L;

	private ContentTypeEnum contentType;

	private CategoryTypeEnum categoryType;
	
	/**
	 * Protected, like the fields from author through sortedField, so subclasses can read and write
	 * them directly; the other fields are private and reachable only through accessors.
	 */
	protected Long customCategoryId;

	private String searchQuery;

	private Set<DtoTag> tags;
	
	/**
	 * -1 is the unset default, kept apart from 0; setOffset stores any int with no range check.
	 */
	private int offset = -1;
	
	/**
	 * Same -1 unset default as offset; setLimit does not check that the value is positive.
	 */
	private int limit = -1;
	
	private boolean revers;
	
	protected String author;
	
	protected String approvedBy;
	
	/**
	 * Each date bound is a boxed Long that stays null when not set; begin and end are stored
	 * separately, and nothing here checks that a begin value is not after its end value.
	 */
	protected Long datePublishBegin;
	
	protected Long datePublishingEnd;
	
	protected Long dateCreatingBegin;
	
	protected Long dateCreatingEnd;

	protected Long dateDownloadingBegin;

	protected Long dateDownloadingEnd;

	protected Long contentSetId;

	protected String nameRus;
	
	protected String nameEng;

	protected ContentStatusEnum status;

	/**
	 * Stored as a free string; this class does not compare it against any field name.
	 */
	protected String sortedField;
	
	private Long contentId;
	
	private String infoHash;
	
	private List<Long> cachesId;
	
	private String luceneSearchQuery;
	
	private List<Long> cachesGroupsForDateFilter;
	
	/**
	 * Primitive, so it cannot be left unset: false is both the default and an explicit no.
	 */
	private boolean notExistingOnCache;

	private Long subscribedContentId;

	/**
	 * @return the searchQuery
	 */
	public String getSearchQuery() {
		return this.searchQuery;
	}

	/**
	 * @param searchQuery
	 *            the searchQuery to set
	 */
	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	/**
	 * @return the tags
	 */
	public Set<DtoTag> getTags() {
		// Created lazily as a HashSet, so callers always get a non-null set to add to; duplicate
		// tags are collapsed according to DtoTag's equals and hashCode.
		if (this.tags == null) {
			this.tags = new HashSet<DtoTag>();
		}
		return this.tags;
	}

	/**
	 * @return the offset
	 */
	public int getOffset() {
		return this.offset;
	}

	/**
	 * @param offset
	 *            the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return this.limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * @return the categoryType
	 */
	public CategoryTypeEnum getCategoryType() {
		return this.categoryType;
	}

	/**
	 * @param categoryType
	 *            the categoryType to set
	 */
	public void setCategoryType(CategoryTypeEnum categoryType) {
		this.categoryType = categoryType;
	}

	/**
	 * @return the contentType
	 */
	public ContentTypeEnum getContentType() {
		return this.contentType;
	}

	/**
	 * @param contentType
	 *            the contentType to set
	 */
	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	public boolean isRevers() {
		return this.revers;
	}

	public void setRevers(boolean revers) {
		this.revers = revers;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getApprovedBy() {
		return this.approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	public Long getDatePublishBegin() {
		return this.datePublishBegin;
	}

	public void setDatePublishBegin(Long date) {
		this.datePublishBegin = date;
	}

	public Long getDatePublishingEnd() {
		return this.datePublishingEnd;
	}

	public void setDatePublishingEnd(Long date) {
		this.datePublishingEnd = date;
	}

	public Long getDateCreatingBegin() {
		return this.dateCreatingBegin;
	}

	public void setDateCreatingBegin(Long date) {
		this.dateCreatingBegin = date;
	}

	public Long getDateCreatingEnd() {
		return this.dateCreatingEnd;
	}

	public void setDateCreatingEnd(Long date) {
		this.dateCreatingEnd = date;
	}

	public Long getDateDownloadingBegin() {
		return this.dateDownloadingBegin;
	}

	public void setDateDownloadingBegin(Long date) {
		this.dateDownloadingBegin = date;
	}

	public Long getDateDownloadingEnd() {
		return this.dateDownloadingEnd;
	}

	public void setDateDownloadingEnd(Long date) {
		this.dateDownloadingEnd = date;
	}
	
	public String getNameRus() {
		return this.nameRus;
	}

	public void setNameRus(String name) {
		this.nameRus = name;
	}

	public String getNameEng() {
		return this.nameEng;
	}

	public void setNameEng(String name) {
		this.nameEng = name;
	}

	public ContentStatusEnum getStatus() {
		return this.status;
	}

	public void setStatus(ContentStatusEnum status) {
		this.status = status;
	}

	public String getSortedField() {
		return this.sortedField;
	}

	public void setSortedField(String sortedField) {
		this.sortedField = sortedField;
	}

	/**
	 * @return the contentSetId
	 */
	public Long getContentSetId() {
		return this.contentSetId;
	}

	/**
	 * @param contentSetId
	 *            the contentSetId to set
	 */
	public void setContentSetId(Long contentSetId) {
		this.contentSetId = contentSetId;
	}
	
	/**
	 * @return the customCategoryId
	 */
	public Long getCustomCategoryId() {
		return customCategoryId;
	}

	/**
	 * @param customCategoryId the customCategoryId to set
	 */
	public void setCustomCategoryId(Long customCategoryId) {
		this.customCategoryId = customCategoryId;
	}

	/**
	 * @return the contentId
	 */
	public Long getContentId() {
		return this.contentId;
	}

	/**
	 * @param contentId the contentId to set
	 */
	public void setContentId(Long contentId) {
		this.contentId = contentId;
	}
	
	/**
	 * @return the infoHash
	 */
	public String getInfoHash() {
		return this.infoHash;
	}

	/**
	 * @param infoHash the infoHash to set
	 */
	public void setInfoHash(String infoHash) {
		this.infoHash = infoHash;
	}

	/**
	 * @return the cachesId
	 */
	public List<Long> getCachesId() {
		// Returns the stored list itself, or null if setCachesId was never called; unlike tags, it
		// is not created on demand.
		return this.cachesId;
	}

	/**
	 * @param cachesId the cachesId to set
	 */
	public void setCachesId(List<Long> cachesId) {
		// Keeps the caller's list by reference, so later changes to that list show up in the
		// filter.
		this.cachesId = cachesId;
	}
	
	/**
	 * @return the luceneSearchQuery
	 */
	public String getLuceneSearchQuery() {
		return this.luceneSearchQuery;
	}

	/**
	 * @param luceneSearchQuery the luceneSearchQuery to set
	 */
	public void setLuceneSearchQuery(String luceneSearchQuery) {
		this.luceneSearchQuery = luceneSearchQuery;
	}
	
	/**
	 * @return the cachesGroupsForDateFilter
	 */
	public List<Long> getCacheGroupsForDate() {
		// The accessor names use cacheGroupsForDate while the field is cachesGroupsForDateFilter,
		// so bean-based tools see a property named cacheGroupsForDate.
		return this.cachesGroupsForDateFilter;
	}

	/**
	 * @param cachesGroupsForDateFilter the cachesGroupsForDateFilter to set
	 */
	public void setCacheGroupsForDate(List<Long> cachesGroupsForDateFilter) {
		// Keeps the caller's list by reference, as setCachesId does.
		this.cachesGroupsForDateFilter = cachesGroupsForDateFilter;
	}
	
	/**
	 * @return the notExistingOnCache
	 */
	public boolean isNotExistingOnCache() {
		return this.notExistingOnCache;
	}

	/**
	 * @param notExistingOnCache
	 *            the notExistingOnCache to set
	 */
	public void setNotExistingOnCache(boolean notExistingOnCache) {
		this.notExistingOnCache = notExistingOnCache;
	}

	/**
	 * @return the subscribedContentId
	 */
	public Long getSubscribedContentId() {
		return this.subscribedContentId;
	}

	/**
	 * @param subscribedContentId
	 *            the subscribedContentId to set
	 */
	public void setSubscribedContentId(Long subscribedContentId) {
		this.subscribedContentId = subscribedContentId;
	}

	@Override
	public String toString() {
		// Includes only contentType, categoryType, offset and limit; the query strings, tags,
		// dates and the other criteria are left out of the text.
		return "DtoContentFilter [contentType=" + this.contentType + ", categoryType=" + this.categoryType + ", offset=" + this.offset + ", limit=" + this.limit + "]";
	}

}
