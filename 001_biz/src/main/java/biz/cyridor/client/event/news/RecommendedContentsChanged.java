package biz.cyridor.client.event.news;

import biz.cyridor.client.event.AppEvent;

/**
 * RecommendedContentsChanged, inform about changes of user's recommended content catalog.
 */
public class RecommendedContentsChanged extends AppEvent {
        
    /**
     * Carries only its source; it says nothing about what changed.
     */
    public RecommendedContentsChanged(Object source) {
	super(source);
    }
}
