/*
 * Event describing a pager click as a boolean next flag and an int count, both stored unchanged
 * for listeners.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.client.event.AppEvent;

public class NewsPagerClickEvent extends AppEvent {

    private static final long serialVersionUID = -2504113317080282163L;

    /**
     * Only next is final; count is not, though no setter changes it.
     */
    private final boolean next;
    private int count;

    public NewsPagerClickEvent(Object source, boolean next, int count) {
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
