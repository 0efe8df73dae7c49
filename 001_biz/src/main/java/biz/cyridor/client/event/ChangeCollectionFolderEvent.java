/*
 * Event carrying a collection folder change from oldPath to path plus a moveCollection flag.
 * Unlike BeforeChangeCollectionFolderEvent, it also tells handlers whether the collection is to be
 * moved.
 */
package biz.cyridor.client.event;

public class ChangeCollectionFolderEvent extends AppEvent{

    private static final long serialVersionUID = 6152361051399748571L;

    private String oldPath;
    private String path;
    private boolean moveCollection;

    public ChangeCollectionFolderEvent(Object source, String oldPath, String path, boolean moveCollection) {
        super(source);
        this.oldPath = oldPath;
        this.path = path;
        this.moveCollection = moveCollection;
    }

    public String getPath() {
        return path;
    }

    public String getOldPath() {
        return oldPath;
    }

    public boolean isMoveCollection() {
        return moveCollection;
    }
}
