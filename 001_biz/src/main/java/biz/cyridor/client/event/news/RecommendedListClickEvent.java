/*
 * Event for a click on the recommended list, carrying a boolean next flag and an int count, both
 * stored unchanged.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.client.event.AppEvent;

public class RecommendedListClickEvent extends AppEvent {

	private static final long serialVersionUID = -4172270411511624692L;

	private final boolean next;
    private int count;

    public RecommendedListClickEvent(Object source, boolean next, int count) {
	super(source);
	this.next = next;
	this.count = count;
    }

    public boolean isNext() {
	return next;
    }

    public int getCount() {
	return count;
    }
}
