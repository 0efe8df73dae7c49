/*
 * Event announcing that the collection folder is about to change from oldPath to path. It carries
 * both paths as plain strings and performs no checks on them.
 */
package biz.cyridor.client.event;

public class BeforeChangeCollectionFolderEvent extends AppEvent{

    private static final long serialVersionUID = -157312178824407858L;
    private String oldPath;
    private String path;

    public BeforeChangeCollectionFolderEvent(Object source,String oldPath,String path) {
        super(source);
        this.oldPath = oldPath;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getOldPath() {
        return oldPath;
    }
}
