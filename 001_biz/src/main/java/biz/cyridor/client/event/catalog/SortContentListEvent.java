package biz.cyridor.client.event.catalog;

import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Событие, вызываемое, когда пользователь запросил сортировку контента по какому-либо признаку.
 * 
 **/
public class SortContentListEvent extends CatalogEvent {
  /**
   * The sort key is a free-form String, not an enum, so a typo compiles and only the handler can
   * reject an unknown key.
   */
  private String value;
  
  /**
   * Конструктор события.
   * @param source источник события {@link Object}
   * @param catalogModel модель события {@link CatalogModel}
   * @param value признак, по которому необходимо отсортировать контент {@link String}
   */
  public SortContentListEvent(Object source, CatalogModel catalogModel, String value) {
    super(source, catalogModel);
    this.value = value;
  }
  
  /**
   * Получение признака, по которому необходимо отсортировать контент
   * @return {@link String}
   */
  public String getValue() {
    return value;
  }
}
