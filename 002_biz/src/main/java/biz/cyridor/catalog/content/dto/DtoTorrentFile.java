/*
 * Carries a content id, the raw bytes of a torrent file and a save-as flag in one serializable
 * object.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoTorrentFile implements Serializable {
    private static final long serialVersionUID = 8236686587451583529L;
    private long contentId;
    private byte[] torrentFile;
    private boolean saveAs;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(final long contentId) {
        this.contentId = contentId;
    }

    public byte[] getTorrentFile() {
        return torrentFile;
    }

    /**
     * The array is stored as given, not copied, so later writes to the caller's array change what
     * getTorrentFile returns.
     */
    public void setTorrentFile(final byte[] torrentFile) {
        this.torrentFile = torrentFile;
    }

    public boolean isSaveAs() {
        return saveAs;
    }

    public void setSaveAs(boolean saveAs) {
        this.saveAs = saveAs;
    }
}
