/*
 * Catalog event telling the CatalogModel that subscribed content was opened. The ContentInfo is
 * held in a final field, and CatalogEventListener routes the event only to listeners built with
 * this same model instance.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * 
 * Произошло открытие подписанного контента, оповестить об этом CatalogModel
 * 
 */
public class OpenSubscribedContentEvent extends CatalogEvent {
  private static final long serialVersionUID = -2810466303070074147L;
  private final ContentInfo contentInfo;
  
  
  public OpenSubscribedContentEvent(Object Source, CatalogModel catalogModel, ContentInfo contentInfo) {
    super(Source, catalogModel );
    this.contentInfo = contentInfo;
  }
  
  public ContentInfo getContentInfo() {
    return contentInfo;
  }
  
}
