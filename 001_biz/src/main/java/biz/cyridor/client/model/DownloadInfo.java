/*
 * Mutable holder for one download, joining the stored record with the torrent client's latest
 * figures. Fields are set one by one through setters with no checks, so keeping them consistent
 * with each other is left to callers. The primitive counters start at zero and keep the last value
 * set until they are overwritten.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;

import java.io.File;
import java.util.List;

/**
 * One download of a content: what is stored of it (state, folder, chosen files, flags) and what
 * the torrent client last reported (torrent state, lengths, speeds, peers).
 */
public class DownloadInfo {
	/**
	 * Boxed, so it is null until assigned, unlike the primitive fields below, which start at 0 or
	 * false.
	 */
	private Long id;
	private ContentDetails contentDetails;
	private String parentFolder;
	/**
	 * Null until set. It is set separately from torrentState, and nothing here ties the two
	 * together.
	 */
	private DownloadState downloadState;
	/**
	 * Null means every file of the torrent.
	 */
	private List<File> selectedFiles;
	/**
	 * Plain longs, so an unset value reads as 0 and cannot be told apart from a stored 0.
	 */
	private long addedOn;
	private long lastActive;
	private boolean external;
	private boolean favorites;
	private boolean downloaded;

	/**
	 * Null until the torrent client reports; views show it as INITIALIZING.
	 */
	private TorrentState torrentState;
	/**
	 * Both lengths are 0 before the first report, so a progress ratio computed from them needs a
	 * guard against division by zero.
	 */
	private long totalLength;
	private long completedLength;
	/**
	 * Speeds and peer counts hold only the last value written. Nothing here clears them when
	 * torrentState changes.
	 */
	private long downSpeed;
	private long upSpeed;
	private int seeders;
	private int leechers;
	private int peers;
	private int connected;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ContentDetails getContentDetails() {
		return contentDetails;
	}

	public void setContentDetails(ContentDetails contentDetails) {
		this.contentDetails = contentDetails;
	}

	public String getParentFolder() {
		return parentFolder;
	}

	public void setParentFolder(String parentFolder) {
		this.parentFolder = parentFolder;
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it changes this
	 * download's selection. Null keeps its meaning of every file.
	 */
	public List<File> getSelectedFiles() {
		return selectedFiles;
	}

	public void setSelectedFiles(List<File> selectedFiles) {
		this.selectedFiles = selectedFiles;
	}

	public long getAddedOn() {
		return addedOn;
	}

	public void setAddedOn(long addedOn) {
		this.addedOn = addedOn;
	}

	public long getLastActive() {
		return lastActive;
	}

	public void setLastActive(long lastActive) {
		this.lastActive = lastActive;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public boolean isFavorites() {
		return favorites;
	}

	public void setFavorites(boolean favorites) {
		this.favorites = favorites;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public TorrentState getTorrentState() {
		return torrentState;
	}

	public void setTorrentState(TorrentState torrentState) {
		this.torrentState = torrentState;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public long getCompletedLength() {
		return completedLength;
	}

	public void setCompletedLength(long completedLength) {
		this.completedLength = completedLength;
	}

	public long getDownSpeed() {
		return downSpeed;
	}

	public void setDownSpeed(long downSpeed) {
		this.downSpeed = downSpeed;
	}

	public long getUpSpeed() {
		return upSpeed;
	}

	public void setUpSpeed(long upSpeed) {
		this.upSpeed = upSpeed;
	}

	public int getSeeders() {
		return seeders;
	}

	public void setSeeders(int seeders) {
		this.seeders = seeders;
	}

	public int getLeechers() {
		return leechers;
	}

	public void setLeechers(int leechers) {
		this.leechers = leechers;
	}

	public void setPeers(int peers) {
		this.peers = peers;
	}

	public void setConnected(int connected) {
		this.connected = connected;
	}
}
