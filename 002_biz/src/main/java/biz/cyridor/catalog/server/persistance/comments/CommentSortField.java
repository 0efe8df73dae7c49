/*
 * Lists the two fields that comments can be sorted by; each carries a display label that getName
 * returns.
 */
package biz.cyridor.catalog.server.persistance.comments;

public enum CommentSortField {

    CONTENT_ID("id раздач"), TIME("дата/время");

    private final String name;

    private CommentSortField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
