/*
 * An application event that hands one Subscription to its listeners. The reference is stored as
 * given and never checked, so a null subscription reaches listeners unchanged.
 */
package biz.cyridor.client.event.subscription;

import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.client.event.AppEvent;

/**
 * Carries a new subscription to send to the server.
 */
public class AddSubscriptionEvent extends AppEvent {

	private static final long serialVersionUID = -1290874415268771934L;
	private final Subscription subscription;

	public AddSubscriptionEvent(Object source, Subscription subscription) {
		super(source);
		this.subscription = subscription;
	}

	public Subscription getSubscription() {
		return subscription;
	}
}
