package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Событие который происходит при нажатие на фильм в списке фильмов,
 * необходимо для открытия подробной информации о фильме и изменение списков 
 * 
 **/
public class EventClickContentList extends CatalogEvent {
  private static final long serialVersionUID = 1L;
  /**
   * Holds the clicked ContentInfo as given; it is not final, but no setter exists, so it stays
   * fixed after construction.
   */
  private ContentInfo   contentInfo;

  public EventClickContentList( Object Source,CatalogModel catalogModel,  ContentInfo contentInfo ) {
    super(Source, catalogModel );
    this.contentInfo = contentInfo;
  }

  public ContentInfo getContentInfo() {
    return contentInfo;
  }
}
