package biz.cyridor.catalog.content.model.catalog;

/**
 * Picks the id a content item is keyed by: the catalog id on the server, the local id on the
 * client.
 */
public interface IIdAdapter {

	Long getContentInfoId(ContentInfo contentInfo);
}
