/*
 * Event carrying a count of unread letters as a boxed Long, so a null count reaches listeners
 * unchanged.
 */
package biz.cyridor.client.event.letters;

import biz.cyridor.client.event.AppEvent;

public class LetterButtonNeedsUpdate extends AppEvent {
    
	private static final long serialVersionUID = -7842895520885638211L;
	private Long notReadLetters;

	public Long getNotReadLetters() {
		return notReadLetters;
	}

	public LetterButtonNeedsUpdate(Object source, Long notReadLetters) {
		super(source);
		this.notReadLetters = notReadLetters;
	}
}
