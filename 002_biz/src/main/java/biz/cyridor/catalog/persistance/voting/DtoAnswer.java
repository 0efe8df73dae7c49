/*
 * Serializable transport form of a voting answer, with the same index, name and count fields as
 * AnswerOption, all boxed so each may be null.
 */
package biz.cyridor.catalog.persistance.voting;

import java.io.Serializable;

public class DtoAnswer implements Serializable {

	/**
	 * Changing this value breaks deserialization of answers serialized with the previous value.
	 */
	private static final long serialVersionUID = 2087922024995523685L;

	private Integer index;
	private String name;
	private Long count;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}
}
