/*
 * Narrows the inherited character check so letters, digits, hyphen, comma and space give false,
 * and every other character gives true.
 */
package biz.cyridor.client.view;

public class TagEditorWithLanguageCheckSigns extends TagEditorWithLanguage {
	public TagEditorWithLanguageCheckSigns(boolean languageRus, boolean languageEng) {
		super(languageRus, languageEng);
	}

	@Override
	protected boolean checkForSomeSigns(char c) {
		if (Character.isLetter(c) || Character.isDigit(c)) {
			return false;
		}
		if ('-' == c)
			return false;
		if (',' == c)
			return false;
		if (' ' == c)
			return false;
		return true;
	}
}
