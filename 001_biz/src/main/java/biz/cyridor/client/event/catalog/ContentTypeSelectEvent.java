package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * Событие, вызываемое при выборе типа контента (Фильм, Сериалы, ...).
 * 
 **/
public class ContentTypeSelectEvent extends CatalogEvent {
  private static final long serialVersionUID = 590511062513041847L;
  /**
   * Final and stored as passed; a null content type is not rejected here, so a listener switching
   * on the enum would throw NullPointerException.
   */
  private final ContentTypeEnum contentType;

  /**
   * Конструктор события.
   * @param source источник события {@link Object}
   * @param catalogModel модель события {@link CatalogModel}
   * @param contentType выбранный тип контента {@link ContentTypeEnum}
   */
  public ContentTypeSelectEvent(Object source, CatalogModel catalogModel, ContentTypeEnum contentType) {
    super(source, catalogModel);
    this.contentType = contentType;
  }

  /**
   * Функция получения выбранного типа контента.
   * @return {@link ContentTypeEnum}
   */
  public ContentTypeEnum getContentType() {
    return contentType;
  }
}
