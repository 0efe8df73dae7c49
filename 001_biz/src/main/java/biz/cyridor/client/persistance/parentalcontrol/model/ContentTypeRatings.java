/*
 * Holds the parsed rating data for one content type: its rating systems in document order, whether
 * the unrated option is hidden, and the ages offered across those systems.
 */
package biz.cyridor.client.persistance.parentalcontrol.model;

import biz.cyridor.catalog.content.model.ContentTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class ContentTypeRatings {
	private ContentTypeEnum contentType;
	private boolean hideUnratedOption;
	/**
	 * Filled by the parser only after all systems are read. The TreeSet keeps the ages ascending
	 * and unique.
	 */
	private SortedSet<Integer> avialableAges = new TreeSet<Integer>();
	private List<SystemTypeRatings> ratings = new ArrayList<SystemTypeRatings>();
	
	public ContentTypeRatings(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}
	public ContentTypeEnum getContentType() {
		return contentType;
	}
	public void setContentType(ContentTypeEnum contentType) {
		this.contentType = contentType;
	}
	public boolean isHideUnratedOption() {
		return hideUnratedOption;
	}
	public void setHideUnratedOption(boolean hideUnratedOption) {
		this.hideUnratedOption = hideUnratedOption;
	}
	/**
	 * Returns the live list, so callers add systems to it directly.
	 */
	public List<SystemTypeRatings> getRatings() {
		return ratings;
	}
	
	public SortedSet<Integer> getAvialableAges() {
		return avialableAges;
	}
	
}
