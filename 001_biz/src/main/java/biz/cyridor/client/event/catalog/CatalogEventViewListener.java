/*
 * Marker base for view-side catalog listeners. It adds no behaviour and only passes on the catalog
 * model used for filtering.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * Базовый слушатель событий каталога для View
 * 
 */
public abstract  class CatalogEventViewListener extends CatalogEventListener {
  
  public  CatalogEventViewListener(CatalogModel catalogModel) {
    super(catalogModel);
  }  
}
