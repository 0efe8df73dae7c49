/*
 * Event pairing a ContentSet with an int limit; both are stored as given, with no range check on
 * the limit.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.client.event.AppEvent;

public class ContentSetSelectedEvent extends AppEvent {

	private static final long serialVersionUID = 2814194558984182287L;
	private ContentSet contentSet;
	/**
	 * A zero or negative limit is passed through unchanged.
	 */
	private int limit;

	public ContentSetSelectedEvent(Object source, ContentSet contentSet, int limit) {
		super(source);
		this.contentSet = contentSet;
		this.limit = limit;
	}
	
	public ContentSet getContentSet() {
		return contentSet;
	}
	
	public int getLimit() {
		return limit;
	}
}
