/*
 * Event carrying a list of content ids as Longs; the list reference is kept as passed, so the
 * sender's later edits show through.
 */
package biz.cyridor.client.event.subscription;

import biz.cyridor.client.event.AppEvent;

import java.util.List;

public class DeleteSubscriptionContentEvent extends AppEvent {
    
	private static final long serialVersionUID = -5602636700474420767L;
	private List<Long> contentsId;

	public DeleteSubscriptionContentEvent(Object source, List<Long> contentsId) {
		super(source);
		this.contentsId = contentsId;
	}

	public List<Long> getContentsId() {
		return contentsId;
	}
}
