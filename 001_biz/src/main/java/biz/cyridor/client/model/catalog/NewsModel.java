/*
 * Holds the news screen's data: news and info lists, content details and content sets, plus a
 * filter whose limit is set to five at startup. The list getters create an empty list on first
 * access instead of returning null. Setting the news or info list fires NewsListChangedEvent,
 * flagged true for news and false for info. Setting content sets fires ContentSetUpdateEvent, and
 * TopContentListChangedEvent fires only when fireChangedContent is called.
 */
package biz.cyridor.client.model.catalog;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.News;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.news.ContentSetUpdateEvent;
import biz.cyridor.client.event.news.NewsListChangedEvent;
import biz.cyridor.client.event.news.TopContentListChangedEvent;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NewsModel {
	
	@Autowired
	private EventDispatcher eventDispatcher;
	
	/**
	 * These list fields have package access and stay null until they are set or first read through
	 * a getter.
	 */
	List<ContentDetails> contentDetailsList;
	List<News> newsList;
	List<News> infoList;
	List<ContentSet> contentSetList;
	
	@Autowired
	private ContentFilter contentFilter;
	
	private boolean waitingContent;

	public List<ContentSet> getContentSetList() {
		if (contentSetList == null)
			contentSetList = new LinkedList<ContentSet>();
		return contentSetList;
	}
	
	public void setContentSetList(List<ContentSet> contentSetList) {
		this.contentSetList = contentSetList;
		eventDispatcher.fireEvent(new ContentSetUpdateEvent(this));
	}

	public List<ContentDetails> getContentDetailsList() {
		if (contentDetailsList == null)
			contentDetailsList = new LinkedList<ContentDetails>();
		return contentDetailsList;
	}

	/**
	 * Fires no event itself; listeners learn of new details only through fireChangedContent.
	 */
	public void setContentDetailsList(List<ContentDetails> contentDetailsList) {
		this.contentDetailsList = contentDetailsList;
	}

	public synchronized List<News> getNewsList() {
		if (newsList == null)
			newsList = new LinkedList<News>(); 
		return newsList;
	}

	public synchronized void setNewsList(List<News> newsList) {
		this.newsList = newsList;
		fireChangedList(true);
	}

	public synchronized List<News> getInfoList() {
		if (infoList == null)
			infoList = new LinkedList<News>(); 
		return infoList;
	}

	public synchronized void setInfoList(List<News> infoList) {
		this.infoList = infoList;
		fireChangedList(false);
	}
	
	/**
	 * Linear search over the field itself, so it returns null rather than creating the list, and a
	 * null id also returns null.
	 */
	public ContentSet getContentSetById(Long contentSetId){
		if (contentSetList == null || contentSetId == null) return null;
		for (ContentSet set : contentSetList) {
			if (contentSetId.equals(set.getId()))
				return set; 
		}
		return null;
	}

	public ContentFilter getContentFilter() {
		return contentFilter;
	}
	
	@PostConstruct
	private void init(){
		contentFilter.setLimit(5);
	}

	/**
	 * True selects the news list and false the info list, matching the flag sent with
	 * NewsListChangedEvent.
	 */
	public synchronized List<News> getNews(boolean leftNews){
		if (leftNews)
			return getNewsList();
		else
			return getInfoList();
	}

	private void fireChangedList(boolean news) {
		eventDispatcher.fireEvent(new NewsListChangedEvent(this, news));
	}

	public boolean isWaitingContent() {
		return waitingContent;
	}

	public void setWaitingContent(boolean waitingContent) {
		this.waitingContent = waitingContent;
	}

	public void fireChangedContent() {
		eventDispatcher.fireEvent(new TopContentListChangedEvent(this));
	}

	
}
