/*
 * Holds a list of download records and a content filter, with synchronized methods to read, append
 * to and clear the list. Prototype scope gives each injection point its own instance.
 */
package biz.cyridor.client.model;

import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.EventDispatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DownloadsModel {
	@Autowired
	private EventDispatcher eventDispatcher;
	
	@Autowired
	ClientContentFilter contentFilter;

	
	public ClientContentFilter getContentFilter() {
		return contentFilter;
	}


	List<DownloadInfo> downInfos = new ArrayList<DownloadInfo>();


	/**
	 * Returns the list itself, not a copy, so the lock covers only this call and not the caller's
	 * later iteration.
	 */
	public synchronized List<DownloadInfo> getDownInfos() {
		return downInfos;
	}



	/**
	 * Appends in the collection's order; duplicates are kept.
	 */
	public synchronized void addDownInfos(Collection<DownloadInfo> downInfos) {
		this.downInfos.addAll(downInfos);
	}

	public synchronized void clear() {
		downInfos.clear();
	}
}
