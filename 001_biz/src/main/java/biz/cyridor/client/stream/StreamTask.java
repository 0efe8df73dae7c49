/*
 * Prototype bean that ties a task id to one download and one file name, and hands out streamers
 * bound to that task. init must run before any other call, because the getters and both factory
 * methods depend on the fields it sets.
 */
package biz.cyridor.client.stream;

import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.torrent.stream.DownloadPriorityConfigContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class StreamTask {

	private static final Logger log = LoggerFactory.getLogger(StreamTask.class);
	
	private Long id;
	private DownloadInfo downloadInfo;
	private String fileName;
	
	@Autowired
	private ApplicationContext applicationContext;
	@Autowired
	private DownloadPriorityConfigContainer downloadPriorityConfigContainer;

	
	/**
	 * Called once right after the bean is obtained from the context.
	 */
	public void init(Long id, DownloadInfo downloadInfo, String fileName) {
		this.id = id;
		this.downloadInfo = downloadInfo;
		this.fileName = fileName;
	}
	
	public Long getId() {
		return id;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Each call returns a new prototype TorrentStreamer whose init opens the task's file; the
	 * caller must call closeStream on it.
	 */
	public TorrentStreamer createStreamer() throws Exception {
		TorrentStreamer torrentStreamer = applicationContext.getBean("torrentStreamer", TorrentStreamer.class);
		torrentStreamer.init(this);
		return torrentStreamer;
	}

	/**
	 * Gives the direct-from-disk streamer, used when the download is already complete.
	 */
	public FileStreamer createFileStreamer() throws Exception {
		FileStreamer fileStreamer = applicationContext.getBean("fileStreamer", FileStreamer.class);
		fileStreamer.init(this);
		return fileStreamer;
	}
	
	
	
}
