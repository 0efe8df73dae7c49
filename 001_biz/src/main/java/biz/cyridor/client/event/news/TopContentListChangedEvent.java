/*
 * Event with no payload, whose type and source alone signal a top content list change.
 */
package biz.cyridor.client.event.news;

import biz.cyridor.client.event.AppEvent;

public class TopContentListChangedEvent extends AppEvent {
    
    private static final long serialVersionUID = -7089765780879117997L;

    public TopContentListChangedEvent(Object source) {
	super(source);
    }
}
