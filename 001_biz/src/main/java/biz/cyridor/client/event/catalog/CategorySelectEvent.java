package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * Событие, вызываемое для изменения выбранного типа категории в правом меню.
 * 
 **/
public class CategorySelectEvent extends CatalogEvent {
  private static final long serialVersionUID = -8711132482013145464L;
  /**
   * The fields are final, so the selection cannot be altered once the event is dispatched.
   */
  private final CategoryTypeEnum categoryType;
  /**
   * The boxed Long can be null; unboxing it to long in a listener without a check throws
   * NullPointerException.
   */
  private final Long customValueId;

  /**
   * Конструктор события.
   * @param source источник события {@link Object}
   * @param catalogModel модель события {@link CatalogModel}
   * @param categoryType тип перечисления выбранной категории {@link CategoryTypeEnum}
   * @param customValueId значение тэга {@link Long}
   */
  public CategorySelectEvent(Object source, CatalogModel catalogModel, CategoryTypeEnum categoryType, Long customValueId) {
    super(source, catalogModel);
    this.categoryType = categoryType;
    this.customValueId = customValueId;
  }

  /**
   * Функция для получения называния выбранной категории.
   * @return (@link CategoryTypeEnum)
   */
  public CategoryTypeEnum getCategoryType() {
    return categoryType;
  }

  /**
   * Функция для получения значения тэга.
   * @return (@link Long)
   */
  public Long getCustomValueId() {
    return customValueId;
  }
  
}
