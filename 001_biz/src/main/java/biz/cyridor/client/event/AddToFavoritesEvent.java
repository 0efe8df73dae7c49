/*
 * Catalog event for adding one content item to favorites, carrying that item and the catalog model
 * involved.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.model.catalog.CatalogModel;

public class AddToFavoritesEvent extends CatalogEvent {
    private static final long serialVersionUID = -2293159421836023561L;

    private ContentInfo contentInfo;
    private CatalogModel catalogModel;

    public AddToFavoritesEvent(Object source, ContentInfo contentInfo, CatalogModel catalogModel) {
        super(source, catalogModel);

        this.contentInfo = contentInfo;
        // The model is also kept in a local field, which the getCatalogModel override returns
        // instead of asking the superclass.
        this.catalogModel = catalogModel;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    @Override
    public CatalogModel getCatalogModel() {
        return this.catalogModel;
    }


}
