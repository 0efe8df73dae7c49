/*
 * Event carrying one LetterTypeEnum category chosen by the sender, passed to listeners through the
 * AppEvent base with the sender as source.
 */
package biz.cyridor.client.event.letters;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.persistance.messages.LetterTypeEnum;

public class LettersCategorySelectEvent extends AppEvent {
    
	private static final long serialVersionUID = 5876048645646076402L;
	private LetterTypeEnum lettersCategory;
    
	public LetterTypeEnum getLettersCategory() {
		return lettersCategory;
	}

	public LettersCategorySelectEvent(Object source, LetterTypeEnum lettersCategory) {
		super(source);
		this.lettersCategory = lettersCategory;
	}
}
