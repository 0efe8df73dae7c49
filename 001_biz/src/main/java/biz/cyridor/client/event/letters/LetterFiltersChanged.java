/*
 * Event reporting two independent letter filter flags, read and not read; both, either or neither
 * may be true.
 */
package biz.cyridor.client.event.letters;

import biz.cyridor.client.event.AppEvent;

public class LetterFiltersChanged extends AppEvent {
    
	private boolean chosenRead;
	private boolean chosenNotRead;
	
	public boolean isChosenRead() {
		return chosenRead;
	}

	public boolean isChosenNotRead() {
		return chosenNotRead;
	}

	public LetterFiltersChanged(Object source, boolean chosenRead, boolean chosenNotRead) {
		super(source);
		this.chosenRead = chosenRead;
		this.chosenNotRead = chosenNotRead;
	}
}
