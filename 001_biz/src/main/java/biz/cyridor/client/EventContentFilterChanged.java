/*
 * A catalog event carrying a source and a catalog model; it adds nothing to CatalogEvent, so only
 * its type sets it apart.
 */
package biz.cyridor.client;

import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.model.catalog.CatalogModel;

public class EventContentFilterChanged extends CatalogEvent {

	private static final long serialVersionUID = 1L;

	public EventContentFilterChanged(Object source, CatalogModel catalogModel) {
		super(source, catalogModel);
	}

}
