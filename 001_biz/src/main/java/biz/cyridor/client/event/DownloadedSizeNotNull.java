/*
 * Event carrying the catalog id of a content item as a boxed Long, which may be null.
 */
package biz.cyridor.client.event;

public class DownloadedSizeNotNull extends AppEvent {

    private Long catalogId;

    public DownloadedSizeNotNull(Object source, Long catalogId) {
        super(source);
        this.catalogId = catalogId;
    }

    public Long getCatalogId() {
        return catalogId;
    }
}
