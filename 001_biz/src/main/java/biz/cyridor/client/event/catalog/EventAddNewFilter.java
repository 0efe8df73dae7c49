/*
 * Catalog event asking for a filter of the given TagType to be added to the left menu. The type is
 * set at construction and read through getType.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * Событие необходимое для добавления фильтра в левое меню
 * 
 * 
 */
public class EventAddNewFilter extends CatalogEvent {
	private static final long serialVersionUID = 1L;
	private TagType type;

	public TagType getType() {
		return type;
	}

	public EventAddNewFilter(Object source, CatalogModel catalogModel, TagType type) {
		super(source, catalogModel);
		this.type = type;
	}
}
