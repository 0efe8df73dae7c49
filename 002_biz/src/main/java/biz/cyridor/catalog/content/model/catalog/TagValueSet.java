package biz.cyridor.catalog.content.model.catalog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Ordered list of the values a tag type may take.
 */
public class TagValueSet {

	private Long id;
	private List<TagValue> values = new ArrayList<TagValue>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * The live list, in the order the values were added.
	 */
	public List<TagValue> getAllValues() {
		return values;
	}

	/**
	 * Returns null when no value has this id.
	 */
	public TagValue getValue(Long id) {
		for (TagValue tagValue : values) {
			if (tagValue.getId().equals(id)) {
				return tagValue;
			}
		}
		return null;
	}

	public void addValue(TagValue tagValue) {
		values.add(tagValue);
	}

	public void addValues(Collection<TagValue> tagValues) {
		values.addAll(tagValues);
	}

	public void clear() {
		values.clear();
	}
}
