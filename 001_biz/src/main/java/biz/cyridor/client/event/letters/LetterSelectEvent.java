/*
 * Event carrying a selected letter id; the field is set once and has no setter.
 */
package biz.cyridor.client.event.letters;

import biz.cyridor.client.event.AppEvent;

public class LetterSelectEvent extends AppEvent {
    
	private Long letterId;

	public Long getLetterId() {
		return letterId;
	}

	public LetterSelectEvent(Object source, Long letterId) {
		super(source);
		this.letterId = letterId;
	}
}
