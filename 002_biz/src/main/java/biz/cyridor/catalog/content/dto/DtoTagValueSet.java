/*
 * Serializable value set: an id plus its values. DtoObjectFactory adds each value to a
 * TagValueSet, one at a time and in list order.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DtoTagValueSet implements Serializable {

	private static final long serialVersionUID = 48111149513517938L;

	private Long id;
	/**
	 * Starts as an empty list, so a fresh DTO can be filled or iterated without a null check.
	 */
	private List<DtoTagValue> values = new ArrayList<DtoTagValue>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<DtoTagValue> getValues() {
		return values;
	}

	public void setValues(List<DtoTagValue> values) {
		this.values = values;
	}
}
