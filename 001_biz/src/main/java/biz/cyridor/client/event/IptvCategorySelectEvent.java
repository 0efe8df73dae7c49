/*
 * Event carrying a category type and a channel id, both set in the constructor and exposed only
 * through getters.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;

public class IptvCategorySelectEvent extends AppEvent {

	/**
	 * A boxed Long, so it may be null if the caller passes none.
	 */
	private Long idChanal;
	private CategoryTypeEnum type;

	public Long getIdChanal() {
		return idChanal;
	}

	public CategoryTypeEnum getType() {
		return type;
	}

	public IptvCategorySelectEvent(Object source, CategoryTypeEnum type, Long idChanal) {
		super(source);
		this.type = type;
		this.idChanal = idChanal;
	}

}
