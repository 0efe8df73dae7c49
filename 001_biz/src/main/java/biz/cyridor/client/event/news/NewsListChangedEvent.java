/*
 * Event carrying a single boolean flag, news, set in the constructor and read through isNews by
 * listeners.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.client.event.AppEvent;

public class NewsListChangedEvent extends AppEvent {
    
    private static final long serialVersionUID = -3258490740329632637L;
    
    private boolean news;

    public NewsListChangedEvent(Object source, boolean news) {
	super(source);
	this.news = news;
    }
    
    public boolean isNews() {
	return news;
    }

}
