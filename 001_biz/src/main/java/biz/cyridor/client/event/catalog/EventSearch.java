/*
 * Catalog event for a plain string search. The constructor's value parameter becomes the text that
 * getSearch returns.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Событие поиска по строке
 * 
 **/
public class EventSearch extends CatalogEvent {
  private static final long serialVersionUID = 1L;
  private String search;

  public String getSearch() {
    return search;
  }

  public EventSearch(Object source, CatalogModel catalogModel, String value) {
    super(source, catalogModel);
    this.search = value;
  }

}
