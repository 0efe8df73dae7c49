/*
 * Holds a UPnP object id made of a two-part virtual id, a content id and an optional file id, and
 * parses it from or rebuilds it into a slash-separated string.
 */
package biz.cyridor.client.upnp;

public class IdUpnp {
    private String virtualId;
    private Long contentId;
    private Integer fileId;
    public static final String DELIMITER = "/";

    public IdUpnp(String virtualId, Long contentId, Integer fileId) {
        this.virtualId = virtualId;
        this.contentId = contentId;
        this.fileId = fileId;
    }

    /**
     * For example, "a/b/15/3" gives virtualId "a/b", contentId 15 and fileId 3. A non-numeric
     * third or fourth part throws NumberFormatException.
     */
    public IdUpnp(String strUID) {
        String[] split = strUID.split(DELIMITER);
        int length = split.length;
        // Outside three to four parts every field stays null.
        if (length > 2 && length < 5) {
            this.virtualId =split[0]+ DELIMITER + split[1];
            this.contentId = Long.valueOf(split[2]);
            if (split.length == 4) {
                this.fileId = Integer.valueOf(split[3]);

            }

        }
    }

    public String getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Integer getFileId() {
        return fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }
    /**
     * Reverses the parsing constructor, so "a/b/15" comes back unchanged. contentId must be set,
     * or the toString call fails.
     */
    public String getUID() {
        String string = virtualId+ DELIMITER+contentId.toString();
        if (fileId!=null){
           string= string + DELIMITER+fileId.toString();
        }
        return string;
    }
}
