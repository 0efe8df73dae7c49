/*
 * Base event for catalog actions that ties each event to one CatalogModel. CatalogEventListener
 * compares this model by reference to decide whether its subclass sees the event.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Разные события для каталогов
 * 
 **/
public class CatalogEvent extends AppEvent {
  private static final long serialVersionUID = -910818552444487565L;
  private final CatalogModel catalogModel;
  public CatalogEvent(Object source, CatalogModel catalogModel) {
    super(source);
    this.catalogModel = catalogModel;
  }
  public CatalogModel getCatalogModel() {
    return catalogModel;
  }
}
