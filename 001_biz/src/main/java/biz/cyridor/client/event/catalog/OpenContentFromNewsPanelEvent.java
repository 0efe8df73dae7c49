/*
 * Catalog event asking to open a ContentInfo chosen in the news panel. It reaches only listeners
 * whose catalog model is the same instance passed to this constructor.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.client.model.catalog.CatalogModel;

public class OpenContentFromNewsPanelEvent extends CatalogEvent {
  private static final long serialVersionUID = 8968845895102234751L;
  private final ContentInfo   contentInfo;
  
  public OpenContentFromNewsPanelEvent( Object Source,CatalogModel catalogModel,  ContentInfo contentInfo ) {
    super(Source, catalogModel );
    this.contentInfo = contentInfo;
  }

  public ContentInfo getContentInfo() {
    return contentInfo;
  }
  
}
