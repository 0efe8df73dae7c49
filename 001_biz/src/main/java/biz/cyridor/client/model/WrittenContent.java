/*
 * One item queued for writing to disk: its download record, the files to write, and a size that
 * starts as the download's completed length.
 */
package biz.cyridor.client.model;

import java.io.File;
import java.util.List;

public class WrittenContent {
	private DownloadInfo downloadInfo;
	private List<File> filesToWrite;
	private long size;
	
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}
	
	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}
	
	public List<File> getFilesToWrite() {
		return filesToWrite;
	}
	
	public void setFilesToWrite(List<File> filesToWrite) {
		this.filesToWrite = filesToWrite;
	}
	
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * Size comes from the download's completed length, not from the files given.
	 */
	public WrittenContent(DownloadInfo downloadInfo, List<File> filesToWrite) {
		this.downloadInfo = downloadInfo;
		this.filesToWrite = filesToWrite;
		this.size = downloadInfo.getCompletedLength();
	}
	
	/**
	 * Takes the file list from the download's selected files.
	 */
	public WrittenContent(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		this.filesToWrite = downloadInfo.getSelectedFiles();
		size = downloadInfo.getCompletedLength();
	}
	
	/**
	 * The catalog id from the download details, the same key ModelForWritingToDisk stores this
	 * item under.
	 */
	public Long getId() {
		return downloadInfo.getContentDetails().getCatalogId();
	}
	
	public String getParentFolder() {
		return downloadInfo.getParentFolder();
	}
}
