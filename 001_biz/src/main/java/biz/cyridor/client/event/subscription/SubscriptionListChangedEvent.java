package biz.cyridor.client.event.subscription;

import biz.cyridor.client.event.AppEvent;

/**
 * SubscriptionListChangedEvent, inform about changes of user's list of subscriptions.
 */
public class SubscriptionListChangedEvent extends AppEvent {
        
    /**
     * Carries only its source; listeners get no detail of the change.
     */
    public SubscriptionListChangedEvent(Object source) {
	super(source);
    }
}
