/*
 * Holds the identity and summary of a catalog item: an optional catalog id, an optional local id,
 * a small cover, a content type and a map of tags keyed by tag type id. The tag map can be changed
 * only through addTag, addTags and removeTag, because getTags hands out a read-only view. Equality
 * prefers the catalog id and falls back to the local id, which is why hashCode must stay constant.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.ImageModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentInfo {

	private Long catalogId;
	private Long localId;

	private ImageModel smalCover;
	private ContentTypeEnum contentType;
	private Map<Long, Tag> tags = new HashMap<Long, Tag>();

	public ContentInfo() {
	}

	/**
	 * The new object gets its own tag map, but the Tag objects themselves are shared with the
	 * source.
	 */
	public ContentInfo(ContentInfo contentInfo) {
		this.catalogId = contentInfo.getCatalogId();
		this.localId = contentInfo.getLocalId();
		this.smalCover = contentInfo.getSmalCover();
		this.contentType = contentInfo.getContentType();
		this.tags.putAll(contentInfo.getTags());
	}

	public ImageModel getSmalCover() {
		return smalCover;
	}

	public void setSmalCover(ImageModel smalCover) {
		this.smalCover = smalCover;
	}

	public ContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	public Map<Long, Tag> getTags() {
		return Collections.unmodifiableMap(this.tags);
	}

	/**
	 * Keyed by the tag's type id, so a second tag of the same type replaces the first.
	 */
	public void addTag(Tag tag) {
		this.tags.put(tag.getTagType().getId(), tag);
	}

	public void addTags(Collection<Tag> tags) {
		for (Tag tag : tags) {
			this.addTag(tag);
		}
	}

	/**
	 * Keeps the order of the given types and skips types that have no tag, so the result can be
	 * shorter than the input.
	 */
	public List<Tag> getTags(Collection<TagType> types) {
		ArrayList<Tag> result = new ArrayList<Tag>();
		for (TagType tagType : types) {
			Tag tag = this.getTags().get(tagType.getId());
			if (tag != null) {
				result.add(tag);
			}
		}
		return result;
	}

	public Long getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(Long catalogId) {
		this.catalogId = catalogId;
	}

	public Long getLocalId() {
		return localId;
	}

	public void setLocalId(Long localId) {
		this.localId = localId;
	}

	@Override
	public int hashCode() {
		// equals may decide on either id alone, so neither id can feed the hash
		return 31;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContentInfo other = (ContentInfo) obj;
		// If both catalog ids are set they decide alone. For example, catalog ids 5 and 6 are
		// unequal even when the local ids match. If either catalog id is null, the local ids
		// decide; catalog 5/local 1 equals catalog null/local 1.
		if (this.catalogId != null && other.catalogId != null) {
			return catalogId.equals(other.catalogId);
		} else if (this.localId != null && other.localId != null) {
			return localId.equals(other.localId);
		}
		// Apart from the identity check above, an object with neither id set is never equal to
		// another.
		return false;
	}

	/**
	 * Returns the removed tag, or null when no tag of that type id was present.
	 */
	public Tag removeTag(Long tagTypeId) {
		Tag removeTag = null;
		try {
			removeTag = this.tags.remove(tagTypeId);
		} catch (Exception e) {
		}
		return removeTag;
	}

}
