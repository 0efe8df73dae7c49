/*
 * Catalog event for an extended search that carries a list of Tag filters and a close flag. The
 * list reference is stored as passed, so later changes made by the caller are visible to
 * listeners.
 */
package biz.cyridor.client.event.catalog;

import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.client.model.catalog.CatalogModel;

import java.util.List;

/**
 * 
 * Событие расширенного поиска
 * 
 **/
public class EventExtendedSearch extends CatalogEvent {

	private List<Tag> filters;

	private boolean close;

	public EventExtendedSearch(Object source, CatalogModel catalogModel, List<Tag> filters, boolean close) {
		super(source, catalogModel);
		this.filters = filters;
		this.close = close;
	}

	public List<Tag> getFilters() {
		return filters;
	}

	public boolean isClose() {
		return close;
	}

}
