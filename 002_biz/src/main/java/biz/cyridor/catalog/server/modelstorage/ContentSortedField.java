/*
 * Sortable content fields, each carrying a short string key returned by getName, such as "id" for
 * CONTENT_ID.
 */
package biz.cyridor.catalog.server.modelstorage;

public enum ContentSortedField {

    CONTENT_ID("id"),
    CONTENT_CATEGORY("categoty"),
    CONTENT_TYPE("type"),
    CONTENT_ADDING_TIME("time");
    private final String name;

    private ContentSortedField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
