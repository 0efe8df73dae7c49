/*
 * Holds the full record of one catalog item on top of the ids, cover, type and tags inherited from
 * ContentInfo: titles, timestamps, ratings, covers, torrent data, screenshots, tracker counters
 * and status. It is mostly a plain bean. Two paths copy state in bulk: the constructor from a
 * ContentInfo and updateTorrentInfo. The rating container is built only on request through
 * initRatingContainer and needs a catalog id to exist. Equality and hashing come from ContentInfo,
 * so two details objects are equal when their catalog ids match, or when both lack one and their
 * local ids match.
 */
package biz.cyridor.catalog.content.model.catalog;

import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.server.modelstorage.IRatingStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentDetails extends ContentInfo {

	/**
	 * Starts as an empty string rather than null, though setName accepts null.
	 */
	private String name = "";
	private long addingTime;
	/**
	 * Nullable, unlike addingTime, so "not set" can be told apart from zero.
	 */
	private Long creationtime;

	private int year;
	private long filesSize;
	private float rating;
	/**
	 * Nullable Float, while rating is a primitive that defaults to 0.
	 */
	private Float ownRating;
	private int ratingCount;
	private int commentsCount;
	private ImageModel origCover;
	private ImageModel largeCover;

	private byte[] torrentFile;
	private String torrentInfoHash;
	private String announceURL;

	private List<Long> largeScreenShots;
	private List<Long> smalScreenShots;

	private ContentStatusEnum contentStatus;
	private String usedChangedStatus;
	private long seeders;
	private long leechers;
	private long downloads;
	private String lastComment;
	private String externalId;

	private RatingContainer ratingContainer;
	/**
	 * Starts as an empty map, but the setter can replace it with any map, including null.
	 */
	private Map<Long, Long> cachedChangedTimeByGroupId = new HashMap<Long, Long>();

	private Long downloadsByInteval;
	
	/**
	 * Has no setter; callers change entries through the live map that getContentSetMap returns.
	 */
	private Map<Long, ContentSet> contentSetMap = new HashMap<Long, ContentSet>();
	private Long updatingTime;
	
	public Long getUpdatingTime() {
		return updatingTime;
	}

	public void setUpdatingTime(Long updatingTime) {
		this.updatingTime = updatingTime;
	}

	public ContentDetails() {
	}

	/**
	 * Copies the ids, small cover, type and tags into the inherited fields. Tags are re-added one
	 * by one into this object's own map, keyed by tag type id. All detail-only fields keep their
	 * defaults.
	 */
	public ContentDetails(ContentInfo contentInfo) {
		setLocalId(contentInfo.getLocalId());
		setCatalogId(contentInfo.getCatalogId());
		setSmalCover(contentInfo.getSmalCover());
		setContentType(contentInfo.getContentType());
		addTags(contentInfo.getTags().values());
	}

	/**
	 * Copies only the torrent fields and the catalog id, and shares the byte array rather than
	 * copying it. The catalog id is overwritten even with null.
	 */
	public void updateTorrentInfo(ContentDetails contentDetails) {
		this.torrentFile = contentDetails.torrentFile;
		this.torrentInfoHash = contentDetails.torrentInfoHash;
		this.announceURL = contentDetails.announceURL;
		this.setCatalogId(contentDetails.getCatalogId());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getAddingTime() {
		return addingTime;
	}

	public void setAddingTime(long addingTime) {
		this.addingTime = addingTime;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public long getFilesSize() {
		return filesSize;
	}

	public void setFilesSize(long filesSize) {
		this.filesSize = filesSize;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public ImageModel getLargeCover() {
		return largeCover;
	}

	public void setLargeCover(ImageModel largeCover) {
		this.largeCover = largeCover;
	}

	public byte[] getTorrentFile() {
		return torrentFile;
	}

	public void setTorrentFile(byte[] torrentFile) {
		this.torrentFile = torrentFile;
	}

	public String getTorrentInfoHash() {
		return torrentInfoHash;
	}

	public void setTorrentInfoHash(String torrentInfoHash) {
		this.torrentInfoHash = torrentInfoHash;
	}

	public String getAnnounceURL() {
		return announceURL;
	}

	public void setAnnounceURL(String announceURL) {
		this.announceURL = announceURL;
	}

	public Float getOwnRating() {
		return ownRating;
	}

	public void setOwnRating(Float ownRating) {
		this.ownRating = ownRating;
	}

	public List<Long> getLargeScreenShots() {
		return largeScreenShots;
	}

	public void setLargeScreenShots(List<Long> largeScreenShots) {
		this.largeScreenShots = largeScreenShots;
	}

	public List<Long> getSmalScreenShots() {
		return smalScreenShots;
	}

	public void setSmalScreenShots(List<Long> smalScreenShots) {
		this.smalScreenShots = smalScreenShots;
	}

	public ContentStatusEnum getContentStatus() {
		return contentStatus;
	}

	public void setContentStatus(ContentStatusEnum contentStatus) {
		this.contentStatus = contentStatus;
	}

	public String getUsedChangedStatus() {
		return usedChangedStatus;
	}

	public void setUsedChangedStatus(String usedChangedStatus) {
		this.usedChangedStatus = usedChangedStatus;
	}

	public int getRatingCount() {
		return ratingCount;
	}

	/**
	 * Returns the internal map itself, so changes made by the caller change this object.
	 */
	public Map<Long, ContentSet> getContentSetMap() {
		return contentSetMap;
	}
	
	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	public long getSeeders() {
		return seeders;
	}

	public void setSeeders(long seeders) {
		this.seeders = seeders;
	}

	public long getLeechers() {
		return leechers;
	}

	public void setLeechers(long leechers) {
		this.leechers = leechers;
	}

	public long getDownloads() {
		return downloads;
	}

	public void setDownloads(long downloads) {
		this.downloads = downloads;
	}

	public String getLastComment() {
		return lastComment;
	}

	public void setLastComment(String lastComment) {
		this.lastComment = lastComment;
	}

	@Override
	public String toString() {
		// Prints only the info hash and the two ids, never the torrent bytes or the other fields.
		return "ContentDetails [torrentInfoHash=" + torrentInfoHash + ", getCatalogId()=" + getCatalogId() + ", getLocalId()=" + getLocalId() + "]";
	}

	/**
	 * Call this after the catalog id is set. With a null catalog id nothing happens, so a
	 * container built earlier stays and one never built stays null.
	 */
	public void initRatingContainer(IRatingStorage ratingStorage) {
		Long catalogId = this.getCatalogId();
		if (catalogId != null) {
			this.ratingContainer = new RatingContainer(ratingStorage, catalogId);
		}
	}

	/**
	 * May be null until initRatingContainer has run with a catalog id present.
	 */
	public RatingContainer getRatingContainer() {
		return ratingContainer;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public Long getCreationTime() {
		return creationtime;
	}

	public void setCreationTime(Long creationtime) {
		this.creationtime = creationtime;
	}

	public ImageModel getOrigCover() {
		return origCover;
	}

	public void setOrigCover(ImageModel origCover) {
		this.origCover = origCover;
	}

	public Map<Long, Long> getCachedChangedTimeByGroupId() {
		return cachedChangedTimeByGroupId;
	}

	public void setCachedChangedTimeByGroupId(Map<Long, Long> cachedChangedTimeByGroupId) {
		this.cachedChangedTimeByGroupId = cachedChangedTimeByGroupId;
	}

	public Long getDownloadsByInteval() {
		return downloadsByInteval;
	}

	public void setDownloadsByInteval(Long downloadsByInteval) {
		this.downloadsByInteval = downloadsByInteval;
	}
	
	

}
