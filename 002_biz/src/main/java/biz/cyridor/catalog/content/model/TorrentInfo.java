/*
 * Serializable holder that links a content id to a torrent info hash, with optional raw torrent
 * file bytes and a server id.
 */
package biz.cyridor.catalog.content.model;

import java.io.Serializable;

public class TorrentInfo implements Serializable {

    private static final long serialVersionUID = -3971524539164777821L;

    private long contentId;
    private String infohash;
    /**
     * The setter stores the given array itself, not a copy, so later changes made by the caller
     * show through.
     */
    private byte[] torrentFile;
    private long serverId;

    public TorrentInfo() {
    }

    public TorrentInfo(long contentId, String infohash) {
        this.contentId = contentId;
        this.infohash = infohash;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getInfohash() {
        return infohash;
    }

    public void setInfohash(String infohash) {
        this.infohash = infohash;
    }

    public byte[] getTorrentFile() {
        return torrentFile;
    }

    public void setTorrentFile(byte[] torrentFile) {
        this.torrentFile = torrentFile;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        // Only contentId and infohash appear in the text; the file bytes and serverId are left
        // out, so the byte array is never printed.
        return "TorrentInfo [contentId=" + contentId + ", infohash=" + infohash + "]";
    }

}
