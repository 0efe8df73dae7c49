/*
 * Catalog event asking for the filter of the given TagType to be removed from the left menu. The
 * type is set at construction and read through getType.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * Событие для удаления фильтра из левого меню
 * 
 **/
public class EventDeleteFilter extends CatalogEvent {
  private static final long serialVersionUID = 1L;
  private TagType type;
  
  
  public TagType getType() {
    return type;
  }

  public EventDeleteFilter(Object source, CatalogModel catalogModel, TagType type) {
    super(source, catalogModel);
    this.type = type;
  }

}
