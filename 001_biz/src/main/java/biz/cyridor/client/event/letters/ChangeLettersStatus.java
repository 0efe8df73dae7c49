/*
 * Event carrying one read-or-unread flag, fixed at construction and exposed through isRead.
 */
package biz.cyridor.client.event.letters;

import biz.cyridor.client.event.AppEvent;

public class ChangeLettersStatus extends AppEvent {
    
	private boolean isRead;

	public boolean isRead() {
		return isRead;
	}

	public ChangeLettersStatus(Object source, boolean isRead) {
		super(source);
		this.isRead = isRead;
	}
}
