/*
 * Event carrying the id of one letter as a Long, set in the constructor and returned unchanged by
 * getIdLetter.
 */
package biz.cyridor.client.event.letters;

import biz.cyridor.client.event.AppEvent;

public class LetterIsShownEvent extends AppEvent {

	private static final long serialVersionUID = -2376284439082996730L;
	private Long idLetter;
	
	public Long getIdLetter() {
		return idLetter;
	}
	
	public LetterIsShownEvent(Object source, Long idLetter) {
		super(source);
		this.idLetter = idLetter;
	}
}
