package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

/**
 * A category tag with the number of content items in it.
 */
public class DtoCategory implements Serializable {

	private static final long serialVersionUID = 2728743715902514586L;

	private DtoTag tag;
	private Long count;

	public DtoTag getTag() {
		return tag;
	}

	public void setTag(DtoTag tag) {
		this.tag = tag;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
