package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.content.model.ContentStatusEnum;

import java.util.List;

/**
 * Adds full detail fields to the summary data inherited from DtoContentInfo.
 */
public class DtoContentDetails extends DtoContentInfo {

	private static final long serialVersionUID = -8728035836166181526L;

	/**
	 * addingTime is a primitive and reads 0 when unset, while creationtime and updatingTime are
	 * nullable.
	 */
	private long addingTime;

	/**
	 * Date and time of content creation
	 */
	private Long creationtime;

	/**
	 * rating is a primitive defaulting to 0, while ownRating is a Float and can be null when
	 * unset.
	 */
	private float rating;

	private Float ownRating;

	/**
	 * Общее количество оставленых оценок
	 */
	private int ratingCount;

	private int commentsCount;

	private String torrentInfoHash;

	/**
	 * Raw torrent bytes, stored and returned by reference without copying.
	 */
	private byte[] torrentFile;

	private String announceURL;

	private DtoImageModel largeCover;
	
	private DtoImageModel origCover;

	/**
	 * Both screenshot lists hold ids, not image data, and are null until set.
	 */
	private List<Long> largeScreenShots;

	private List<Long> smalScreenShots;

	private ContentStatusEnum contentStatus;

	/**
	 * seeders, leechers and downloads are primitives defaulting to 0, unlike the nullable Long
	 * fields in DtoContentExternalData.
	 */
	private long seeders;

	private long leechers;

	private long downloads;
	
	private Long updatingTime;

	public DtoContentDetails() {

	}

	/**
	 * Copies only catalogId, localId, contentType and tags; smalCover and all detail fields stay
	 * at their defaults. Tags are added into this object's own set, so later changes to the source
	 * set do not show here, though the DtoTag elements are shared. A null argument throws
	 * NullPointerException.
	 */
	public DtoContentDetails(DtoContentInfo dtoContentInfo) {
		this.setCatalogId(dtoContentInfo.getCatalogId());
		this.setLocalId(dtoContentInfo.getLocalId());
		this.setContentType(dtoContentInfo.getContentType());
		this.getTags().addAll(dtoContentInfo.getTags());
	}

	/**
	 * @return the addingTime
	 */
	public long getAddingTime() {
		return this.addingTime;
	}

	/**
	 * @param addingTime
	 *            the addingTime to set
	 */
	public void setAddingTime(long addingTime) {
		this.addingTime = addingTime;
	}

	/**
	 * @return the rating
	 */
	public float getRating() {
		return this.rating;
	}

	/**
	 * @param rating
	 *            the rating to set
	 */
	public void setRating(float rating) {
		this.rating = rating;
	}

	/**
	 * @return the commentsCount
	 */
	public int getCommentsCount() {
		return this.commentsCount;
	}

	/**
	 * @param commentsCount
	 *            the commentsCount to set
	 */
	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	/**
	 * @return the hash
	 */
	public String getTorrentInfoHash() {
		return this.torrentInfoHash;
	}

	/**
	 * @param hash
	 *            the hash to set
	 */
	public void setTorrentInfoHash(String hash) {
		this.torrentInfoHash = hash;
	}

	/**
	 * @return the announceURL
	 */
	public String getAnnounceURL() {
		return this.announceURL;
	}

	/**
	 * @param announceURL
	 *            the announceURL to set
	 */
	public void setAnnounceURL(String announceURL) {
		this.announceURL = announceURL;
	}

	/**
	 * @return the largeCover
	 */
	public DtoImageModel getLargeCover() {
		return this.largeCover;
	}

	/**
	 * @param largeCover
	 *            the largeCover to set
	 */
	public void setLargeCover(DtoImageModel largeCover) {
		this.largeCover = largeCover;
	}

	/**
	 * @return the torrentFile
	 */
	public byte[] getTorrentFile() {
		return this.torrentFile;
	}

	/**
	 * @param torrentFile
	 *            the torrentFile to set
	 */
	public void setTorrentFile(byte[] torrentFile) {
		this.torrentFile = torrentFile;
	}

	/**
	 * @return the ownRating
	 */
	public Float getOwnRating() {
		return this.ownRating;
	}

	/**
	 * @param ownRating
	 *            the ownRating to set
	 */
	public void setOwnRating(Float ownRating) {
		this.ownRating = ownRating;
	}

	/**
	 * @return the largeScreenShots
	 */
	public List<Long> getLargeScreenShots() {
		return this.largeScreenShots;
	}

	/**
	 * @param largeScreenShots
	 *            the largeScreenShots to set
	 */
	public void setLargeScreenShots(List<Long> largeScreenShots) {
		this.largeScreenShots = largeScreenShots;
	}

	/**
	 * @return the smalScreenShots
	 */
	public List<Long> getSmalScreenShots() {
		return this.smalScreenShots;
	}

	/**
	 * @param smalScreenShots
	 *            the smalScreenShots to set
	 */
	public void setSmalScreenShots(List<Long> smalScreenShots) {
		this.smalScreenShots = smalScreenShots;
	}

	/**
	 * @return the contentStatus
	 */
	public ContentStatusEnum getContentStatus() {
		return this.contentStatus;
	}

	/**
	 * @param contentStatus
	 *            the contentStatus to set
	 */
	public void setContentStatus(ContentStatusEnum contentStatus) {
		this.contentStatus = contentStatus;
	}

	public int getRatingCount() {
		return this.ratingCount;
	}

	public void setRatingCount(int ratingCount) {
		this.ratingCount = ratingCount;
	}

	/**
	 * @return the seeders
	 */
	public long getSeeders() {
		return this.seeders;
	}

	/**
	 * @param seeders
	 *            the seeders to set
	 */
	public void setSeeders(long seeders) {
		this.seeders = seeders;
	}

	/**
	 * @return the leechers
	 */
	public long getLeechers() {
		return this.leechers;
	}

	/**
	 * @param leechers
	 *            the leechers to set
	 */
	public void setLeechers(long leechers) {
		this.leechers = leechers;
	}

	/**
	 * @return the downloads
	 */
	public long getDownloads() {
		return this.downloads;
	}

	/**
	 * @param downloads
	 *            the downloads to set
	 */
	public void setDownloads(long downloads) {
		this.downloads = downloads;
	}

	/**
	 * @return the creationtime
	 */
	public Long getCreationTime() {
		return this.creationtime;
	}

	/**
	 * @param creationtime
	 *            the creationtime to set
	 */
	public void setCreationTime(Long creationtime) {
		this.creationtime = creationtime;
	}

	/**
	 * @return the origCover
	 */
	public DtoImageModel getOrigCover() {
		return this.origCover;
	}

	/**
	 * @param origCover
	 *            the origCover to set
	 */
	public void setOrigCover(DtoImageModel origCover) {
		this.origCover = origCover;
	}

	/**
	 * @return the updatingTime
	 */
	public Long getUpdatingTime() {
		return this.updatingTime;
	}

	/**
	 * @param updatingTime the updatingTime to set
	 */
	public void setUpdatingTime(Long updatingTime) {
		this.updatingTime = updatingTime;
	}
	
}
