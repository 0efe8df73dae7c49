/*
 * Catalog event asking to open content described by a ContentDetails, together with the
 * MainMenuItem it relates to. Both values are set in the constructor and only read back through
 * getters.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.view.MainMenuItem;

/**
 * Открыть контент в соответствии с ContentDetails
 */
public class CatalogOpenContent extends CatalogEvent {
  private static final long serialVersionUID = 1L;
  private ContentDetails contentDetails;
  private MainMenuItem mainMenuItem;
 
  public MainMenuItem getMainMenuItem() {
    return mainMenuItem;
  }
  
  public  ContentDetails getContentDetails(){
    return contentDetails;
  }

  /**
   * Neither argument is checked, so a null passed here reaches listeners as null.
   */
  public CatalogOpenContent(Object source, CatalogModel catalogModel, ContentDetails contentDetails, MainMenuItem mainMenuItem) {
    super(source, catalogModel);
    this.contentDetails=contentDetails;
    this.mainMenuItem=mainMenuItem;
  } 
  
}
