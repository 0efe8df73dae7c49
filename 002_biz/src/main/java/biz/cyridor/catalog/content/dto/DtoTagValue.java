/*
 * Serializable id and text of one tag value. DtoObjectFactory converts it to and from TagValue by
 * copying both fields.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoTagValue implements Serializable {

	private static final long serialVersionUID = 1229186859059517149L;

	private Long id;
	private String value;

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
}
