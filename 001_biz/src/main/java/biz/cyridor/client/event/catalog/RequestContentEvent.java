package biz.cyridor.client.event.catalog;

import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Событие запроса следующей части списка с контентом. Служит для загрузки дополнительных элементов.
 * 
 **/
public class RequestContentEvent extends CatalogEvent {
  private static final long serialVersionUID = 1L;
  /**
   * A plain int stored without validation: zero and negative values reach listeners unchanged, so
   * any bounds check belongs to the code handling the request.
   */
  private int offset;

  /**
   * Функция получения смещения результата загрузки дополнительных элементов.
   * @return смещение результата загрузки
   */
  public int getOffset() {
    return offset;
  }

  /**
   * Конструктор события.
   * @param source источник события {@link Object}
   * @param catalogModel модель события {@link CatalogModel}
   * @param offset смещение результата загрузки
   */
  public RequestContentEvent(Object source, CatalogModel catalogModel, int offset) {
    super(source, catalogModel);
    this.offset = offset;
  }
}
