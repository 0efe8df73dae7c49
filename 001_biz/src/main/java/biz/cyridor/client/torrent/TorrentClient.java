/*
 * Operations that drive torrents identified by DownloadInfo. They cover announcing, starting,
 * pausing, resuming, stopping and removing downloads, creating torrents from local files, reading
 * a torrent's files, and reporting counters.
 */
package biz.cyridor.client.torrent;

import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.client.model.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface TorrentClient {

	void torrentAnounsed(DownloadInfo downloadInfo) throws Exception;

	void startTorrentDownload(DownloadInfo downloadInfo, boolean scanDownloadedContent) throws Exception;

	DownloadInfo getDownloadInfoByHash(String infoHash);

	void pauseTorrent(DownloadInfo downloadInfo);

	void resumeTorrent(DownloadInfo downloadInfo);
	
	void resumeTorrentFiles(DownloadInfo downloadInfo);

	void removeTorrent(DownloadInfo downloadInfo, boolean deleteFiles) throws Exception;

	void createTorrentForAnounse(DownloadInfo downloadInfo, File torrentFile, String announceUrl, boolean startSeeding);

	File getFile(DownloadInfo downloadInfo, String filename) throws Exception;

	List<String> getAllFileNames(DownloadInfo downloadInfo) throws Exception;
	
	/**
	 * Overload of createTorrentForAnounse that takes a folder and an explicit file list instead of
	 * a single torrentFile.
	 */
	void createTorrentForAnounse(DownloadInfo downloadInfo, File folder, List<File> files, String announceUrl, boolean startSeeding);

	void updateTorrentParentFolder(DownloadInfo downloadInfo, String path) throws Exception;

	void stopTorrent(DownloadInfo downloadInfo) throws IOException;

	void fillInfoHash(ContentDetails contentDetails);

	void resumeUploading();

	void removeTorrentFiles(DownloadInfo downloadInfo) throws Exception;
	
	//STATISTICS REGION
	public int countLeechTorrents();
	public int countSeedTorrents();
	public int countConnectedPeers();
	public long countUploadSpeed();
	public long countDownloadSpeed();

	void init();
}
