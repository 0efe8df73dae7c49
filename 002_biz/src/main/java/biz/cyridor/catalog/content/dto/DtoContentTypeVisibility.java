/*
 * Pairs a role id with a list of content type ids held as Integers.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class DtoContentTypeVisibility implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<Integer> contentTypeId;

	private Integer roleId;

	public List<Integer> getContentTypeId() {
		// Creates a LinkedList when none is set, so getContentTypeId never returns null and
		// callers can add ids directly; duplicates are kept.
		if (this.contentTypeId == null) {
			this.contentTypeId = new LinkedList<Integer>();
		}
		return this.contentTypeId;
	}

	public void setContentTypeId(List<Integer> contentTypeId) {
		this.contentTypeId = contentTypeId;
	}

	public Integer getRoleId() {
		return this.roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

}
