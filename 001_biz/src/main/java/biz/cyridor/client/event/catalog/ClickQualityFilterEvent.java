/*
 * Catalog event reporting a click on a tag filter value. It carries the TagType, the clicked
 * TagValue and a selection flag, all set in the constructor.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.client.model.catalog.CatalogModel;

public class ClickQualityFilterEvent extends CatalogEvent {
	private TagValue quality;
	/**
	 * Selection state supplied by the sender for this tag value. Listeners read it through
	 * isSelected.
	 */
	private boolean selected;
	private TagType tagType;

	public ClickQualityFilterEvent(Object source, CatalogModel catalogModel, TagType tagType, TagValue quality,
			boolean selected) {
		super(source, catalogModel);
		this.tagType = tagType;
		this.quality = quality;
		this.selected = selected;
	}

	public TagType getTagType() {
		return tagType;
	}
	
	public TagValue getQuality() {
		return quality;
	}

	public boolean isSelected() {
		return selected;
	}
}
