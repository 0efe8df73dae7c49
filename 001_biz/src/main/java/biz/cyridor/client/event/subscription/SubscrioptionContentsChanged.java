package biz.cyridor.client.event.subscription;

import biz.cyridor.client.event.AppEvent;

/**
 * SubscrioptionContentsChanged, inform about changes of user's subscription content catalog.
 *
 */
public class SubscrioptionContentsChanged extends AppEvent {
        
    /**
     * Carries only its source; it says nothing about what changed.
     */
    public SubscrioptionContentsChanged(Object source) {
	super(source);
    }
}
