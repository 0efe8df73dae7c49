/*
 * Pairs a list of DtoCategory items with a countAll number; nothing ties the two together, so
 * countAll need not equal the list size.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;
import java.util.List;

public class DtoCategoryList implements Serializable {

	private static final long serialVersionUID = -286807441477799772L;
	
	/**
	 * No no-argument constructor is declared, so every instance is built with both values at once;
	 * either may be null.
	 */
	public DtoCategoryList(List<DtoCategory> listCategory, Long countAll) {
		this.listCategory = listCategory;
		this.countAll = countAll;
	}
	
	private List<DtoCategory> listCategory;
	
	private Long countAll;
	
	public List<DtoCategory> getListCategory() {
		return this.listCategory;
	}

	public void setListCategory(List<DtoCategory> listCategory) {
		this.listCategory = listCategory;
	}

	public Long getCountAll() {
		return this.countAll;
	}

	public void setCountAll(Long countAll) {
		this.countAll = countAll;
	}
}
