/*
 * Catalog event that sets a filter's value. The TagType is fixed at construction, while a TagValue
 * and a custom string value are attached afterwards through setters.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * Событие для задание значения фильтра
 * 
 *
 */
public class EventSetFilterValue extends CatalogEvent {
	private static final long serialVersionUID = 1L;

	private final TagType type;
	/**
	 * Both this field and customValue stay null until their setters run. The sender must call the
	 * setters before dispatching the event, or listeners will see no value.
	 */
	private TagValue tagValue;
	private String customValue;

	public TagType getType() {
		return type;
	}

	public EventSetFilterValue(Object source, CatalogModel catalogModel, TagType type) {
		super(source, catalogModel);
		this.type = type;
	}

	public TagValue getTagValue() {
		return tagValue;
	}

	public void setTagValue(TagValue tagValue) {
		this.tagValue = tagValue;
	}

	public String getCustomValue() {
		return customValue;
	}

	public void setCustomValue(String customValue) {
		this.customValue = customValue;
	}
}
