package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.Tag;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Free-text tag editor that takes only Cyrillic letters (languageRus), only Latin letters
 * (languageEng) or both. Other characters pass unless checkForSomeSigns rejects them. A wrong text
 * shows "Неверно" and sets mistake; the notice shown before comes back once the text is right.
 */
public class TagEditorWithLanguage extends TagEditor {

	private final boolean languageRus;
	private final boolean languageEng;
	private String hint;
	private boolean hintVisible;

	public TagEditorWithLanguage(boolean languageRus, boolean languageEng) {
		super();
		this.languageRus = languageRus;
		this.languageEng = languageEng;

		tagValueTextBox.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				checkText();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				checkText();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	private void checkText() {
		boolean wrong = !isCorrectText(tagValueTextBox.getText());
		if (wrong == mistake) {
			return;
		}
		if (wrong) {
			hint = noticeLabel.getText();
			hintVisible = noticeLabel.isVisible();
			noticeLabel.setText("Неверно");
			noticeLabel.setVisible(true);
		} else {
			noticeLabel.setText(hint);
			noticeLabel.setVisible(hintVisible);
		}
		mistake = wrong;
	}

	/**
	 * True when the value of the tag fits this editor.
	 */
	@Override
	public boolean isCorrectValue(Tag tagCheck) {
		return isCorrectText(tagCheck.getValue());
	}

	/**
	 * True for a character this editor does not take besides the letters of other languages.
	 */
	protected boolean checkForSomeSigns(char c) {
		return false;
	}

	private boolean isCorrectText(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (checkForSomeSigns(c)) {
				return false;
			}
			if (Character.isLetter(c)) {
				Character.UnicodeScript script = Character.UnicodeScript.of(c);
				boolean allowed = (languageRus && script == Character.UnicodeScript.CYRILLIC)
						|| (languageEng && script == Character.UnicodeScript.LATIN);
				if (!allowed) {
					return false;
				}
			}
		}
		return true;
	}
}
