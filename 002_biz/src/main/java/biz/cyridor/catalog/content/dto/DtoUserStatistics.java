/*
 * Collects per-user totals for downloaded, uploaded, created and own uploaded content plus a
 * rating, and can sum another instance into itself.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoUserStatistics implements Serializable {

    private static final long serialVersionUID = -2980022024503295321L;
    private Long downloaded;
    private Long uploaded;
    private Long createdContent;
    private Long uploadedOwnContent;
    private float rating;

    public Long getDownloaded() {
        return downloaded;
    }
    public void setDownloaded(Long downloaded) {
        this.downloaded = downloaded;
    }
    public Long getUploaded() {
        return uploaded;
    }
    public void setUploaded(Long uploaded) {
        this.uploaded = uploaded;
    }
    public Long getCreatedContent() {
        return createdContent;
    }
    public void setCreatedContent(Long createdContent) {
        this.createdContent = createdContent;
    }
    public Long getUploadedOwnContent() {
        return uploadedOwnContent;
    }
    public void setUploadedOwnContent(Long uploadedOwnContent) {
        this.uploadedOwnContent = uploadedOwnContent;
    }
    /**
     * Adds each of the four counters of dto to this one in place; for example downloaded 10 plus 5
     * becomes 15, while rating is left unchanged. All four Long fields of both objects must be
     * set, since adding unboxes them and a null throws NullPointerException.
     */
    public void add(DtoUserStatistics dto) {
        setDownloaded(getDownloaded() + dto.getDownloaded());
        setUploaded(getUploaded() + dto.getUploaded());
        setCreatedContent(getCreatedContent() + dto.getCreatedContent());
        setUploadedOwnContent(getUploadedOwnContent() + dto.getUploadedOwnContent());

    }
    public float getRating() {
        return rating;
    }
    public void setRating(float rating) {
        this.rating = rating;
    }
}
