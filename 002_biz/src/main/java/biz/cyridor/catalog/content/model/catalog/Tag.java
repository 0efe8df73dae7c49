package biz.cyridor.catalog.content.model.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag of one content item: its type plus either values from the type's value set or a free
 * custom value. Tags sort by type, then by the id of their first value, then by custom value.
 */
public class Tag implements Comparable<Tag> {

	private Long catalogId;
	private Long localId;
	private TagType tagType;
	private List<TagValue> tagValues = new ArrayList<TagValue>();
	private String customValue;

	public Tag() {
	}

	public Tag(TagType tagType) {
		this.tagType = tagType;
	}

	public Tag(TagType tagType, TagValue tagValue) {
		this.tagType = tagType;
		this.tagValues.add(tagValue);
	}

	/**
	 * Takes over type, ids and custom value of the other tag and a copy of its value list.
	 */
	public void set(Tag tag) {
		this.catalogId = tag.catalogId;
		this.localId = tag.localId;
		this.tagType = tag.tagType;
		this.tagValues = new ArrayList<TagValue>(tag.tagValues);
		this.customValue = tag.customValue;
	}

	/**
	 * The values joined by ", " when the tag has any, otherwise the custom value. Value-set tags
	 * may keep an empty custom value beside their values.
	 */
	public String getValue() {
		if (tagValues.isEmpty()) {
			return customValue;
		}
		StringBuilder sb = new StringBuilder();
		for (TagValue tagValue : tagValues) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(tagValue.getValue());
		}
		return sb.toString();
	}

	/**
	 * The first value, or null when the tag has none.
	 */
	public TagValue getTagValue() {
		return tagValues.isEmpty() ? null : tagValues.get(0);
	}

	/**
	 * True when the tag has no value and its custom value is null or blank.
	 */
	public boolean isEmpty() {
		return tagValues.isEmpty() && (customValue == null || customValue.trim().isEmpty());
	}

	@Override
	public int compareTo(Tag o) {
		int result = compare(tagType, o.tagType);
		if (result == 0) {
			TagValue value = getTagValue();
			TagValue otherValue = o.getTagValue();
			result = compare(value == null ? null : value.getId(), otherValue == null ? null : otherValue.getId());
		}
		if (result == 0) {
			result = compare(customValue, o.customValue);
		}
		return result;
	}

	private static <T extends Comparable<? super T>> int compare(T a, T b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		return a.compareTo(b);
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

	public TagType getTagType() {
		return tagType;
	}

	public void setTagType(TagType tagType) {
		this.tagType = tagType;
	}

	/**
	 * The live list; callers add values to it directly.
	 */
	public List<TagValue> getTagValues() {
		return tagValues;
	}

	public void setTagValues(List<TagValue> tagValues) {
		this.tagValues = tagValues;
	}

	public String getCustomValue() {
		return customValue;
	}

	public void setCustomValue(String customValue) {
		this.customValue = customValue;
	}
}
