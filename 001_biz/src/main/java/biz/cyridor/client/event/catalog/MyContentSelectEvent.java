package biz.cyridor.client.event.catalog;

import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Событие, вызываемое, когда пользователь нажимает на кнопку твоего окна слева
 * 
 **/
public class MyContentSelectEvent extends CatalogEvent {
  private static final long serialVersionUID = 7860618308842210604L;

  /**
   * Конструктор события.
   * @param source источник события {@link Object}
   * @param catalogModel модель события {@link CatalogModel}
   */
  public MyContentSelectEvent(Object source, CatalogModel catalogModel) {
    // Carries only the catalog model; CatalogEventListener delivers it just to listeners bound to
    // that same instance.
    super(source, catalogModel);
  }
}
