/*
 * Base listener that narrows the whole application event stream to catalog events for a single
 * CatalogModel and passes them to the subclass hook.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Разных слушателей событий для всех каталогов
 * 
 */
public abstract class CatalogEventListener implements AppEventListener {
  private final CatalogModel catalogModel;
  public  CatalogEventListener(CatalogModel catalogModel){
    this.catalogModel=catalogModel;
  }
  @Override
  public void handleAppEvent(AppEvent appEvent) {
    if(!(appEvent instanceof CatalogEvent))
      return;
    CatalogEvent catalogEvent=(CatalogEvent)appEvent;
    // This is a reference comparison, so an event built with a different but equal model instance
    // is dropped. A null event model matches only a listener built with null.
    if(catalogEvent.getCatalogModel()!=catalogModel)
      return;
    handleCatalogEvent(catalogEvent);
  }
  protected abstract void handleCatalogEvent(CatalogEvent catalogEvent);
}
