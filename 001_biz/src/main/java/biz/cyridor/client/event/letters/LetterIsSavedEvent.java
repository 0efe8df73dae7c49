/*
 * Event with no payload; listeners learn only that it fired, and from which source.
 */
package biz.cyridor.client.event.letters;

import biz.cyridor.client.event.AppEvent;

public class LetterIsSavedEvent extends AppEvent {

	private static final long serialVersionUID = -6946266681209864724L;

	public LetterIsSavedEvent(Object source) {
		super(source);
	}
}
