package biz.cyridor.client.event.catalog;

import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Событие для обновления списка с контентом.
 * 
 **/
public class UpdateCollectionEvent extends CatalogEvent {
  private static final long serialVersionUID = 6455620859502724655L;

  /**
   * Конструктор события.
   * @param source источник события {@link Object}
   * @param catalogModel модель события {@link CatalogModel}
   */
  public UpdateCollectionEvent(Object source, CatalogModel catalogModel) {
    // Carries no payload beyond the model; listeners must re-read the collection state from the
    // model itself.
    super(source, catalogModel);
  }
}
