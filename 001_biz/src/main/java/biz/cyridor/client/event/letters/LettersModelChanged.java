/*
 * Event with no payload beyond its source, signalling that letter data changed.
 */
package biz.cyridor.client.event.letters;

import biz.cyridor.client.event.AppEvent;

public class LettersModelChanged extends AppEvent {
    
	private static final long serialVersionUID = 9107694021810464013L;

	public LettersModelChanged(Object source) {
		super(source);
	}
}
