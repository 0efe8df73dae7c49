/*
 * Event carrying one subscription id as a Long, set once by the constructor and returned by
 * getIdSuscription.
 */
package biz.cyridor.client.event.subscription;

import biz.cyridor.client.event.AppEvent;

public class DeleteSubscriptionEvent extends AppEvent {
    
	private Long idSuscription;

	public DeleteSubscriptionEvent(Object source, Long idSuscription) {
		super(source);
		this.idSuscription = idSuscription;
	}

	public Long getIdSuscription() {
		return idSuscription;
	}
}
