package biz.cyridor.catalog.content.model.catalog;

/**
 * One value of a tag value set. Equal when id and value are equal, so value lists can be compared
 * as a whole.
 */
public class TagValue {

	private Long id;
	private String value;

	public TagValue() {
	}

	public TagValue(Long id, String value) {
		this.id = id;
		this.value = value;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The value itself: QualityService stores chosen values by this text and reads them back by
	 * {@link #getValue()}.
	 */
	@Override
	public String toString() {
		return value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		TagValue other = (TagValue) obj;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (value == null ? other.value == null : value.equals(other.value));
	}
}
