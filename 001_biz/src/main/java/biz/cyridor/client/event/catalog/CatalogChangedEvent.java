/*
 * Catalog event signalling that a catalog changed. It adds nothing to CatalogEvent, so listeners
 * tell it apart only by its type.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.client.model.catalog.CatalogModel;

/**
 * Отображение изменённого каталога
 * 
 *
 */
public class CatalogChangedEvent extends CatalogEvent {
	private static final long serialVersionUID = -358674126651984762L;
	public CatalogChangedEvent(Object source, CatalogModel catalogModel) {
		super(source,catalogModel);
	}
}
