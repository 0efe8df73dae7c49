/*
 * Holds one record of transfer figures for a client: ids, a client address held as a long, three
 * time values, downloaded and uploaded counts and a seed flag. It is a plain serializable holder
 * with primitive fields, so the numbers read zero and seed reads false until they are set.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoTorrentStatistic implements Serializable{
    private static final long serialVersionUID = 6629204733280236819L;

    private long downloadInfoId;
    private String infoCache;
    private String clientId;
    /**
     * Kept as a primitive long rather than a string; this class does no conversion, so producers
     * and consumers must agree on how the address is packed.
     */
    private long clientIp;
    /**
     * The setters enforce no ordering between timeFrom and timeTo.
     */
    private long timeFrom;
    private long timeTo;
    private long extractionTime;
    private long downloaded;
    private long uploaded;
    private boolean seed;

    public long getDownloadInfoId() {
        return downloadInfoId;
    }

    public void setDownloadInfoId(long downloadInfoId) {
        this.downloadInfoId = downloadInfoId;
    }

    public String getInfoCache() {
        return infoCache;
    }

    public void setInfoCache(String infoCache) {
        this.infoCache = infoCache;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public long getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(long timeFrom) {
        this.timeFrom = timeFrom;
    }

    public long getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(long timeTo) {
        this.timeTo = timeTo;
    }

    public long getExtractionTime() {
        return extractionTime;
    }

    public void setExtractionTime(long extractionTime) {
        this.extractionTime = extractionTime;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getUploaded() {
        return uploaded;
    }

    public void setUploaded(long uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isSeed() {
        return seed;
    }

    public void setSeed(boolean seed) {
        this.seed = seed;
    }

    public long getClientIp() {
        return clientIp;
    }

    public void setClientIp(long clientIp) {
        this.clientIp = clientIp;
    }

    @Override
    public String toString() {
        return "DtoTorrentStatistic [infoCache=" + infoCache + ", downloaded=" + downloaded + ", uploaded=" + uploaded + "]";
    }
}
