/*
 * Edits a tag's numeric value in one of three modes fixed in the constructor by quantity and
 * justNumbers: a zero-padded digit mask, a digits-only field of up to ten characters, or a text
 * field of up to twenty characters checked against forms such as "5", "3-7" or "3-7 из 12". In the
 * text mode both a key listener and a replaced document call textCorrect, which shows the notice
 * label and sets mistake when the text does not match. setValue loads a stored value into the
 * field, and getTag writes the field back into the tag or returns null when nothing usable was
 * entered.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.Tag;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.MaskFormatter;
import javax.swing.text.PlainDocument;

public class TagEditorNumber extends TagEditor {

	/**
	 * Число цифр в маске ввода, дополняется нулями: 01 02 03 04; 0 - без маски
	 */
	private int quantity;

	/**
	 * When true, getTag keeps only a non-zero integer; in the unmasked mode it also selects the
	 * digits-only document instead of the text filter.
	 */
	private boolean justNumbers;

	public TagEditorNumber(int quant, boolean justNumbers) {

		this.justNumbers = justNumbers;
		quantity = quant;

		if (quantity == 0) {
			if (justNumbers) {
				// Every insertion, typed or pasted, is stripped to digits and cut so the whole
				// text stays within ten characters; with eight digits present, pasting "a123"
				// becomes "123" and only "12" is inserted.
				tagValueTextBox.setDocument(new PlainDocument() {

					@Override
					public void insertString(int offset, String s, AttributeSet a)
							throws BadLocationException {

						if (s == null) {
							return;
						}

						// выброшу все что не число
						int strLength = s.length();
						StringBuilder tempStr = new StringBuilder();
						for (int i = 0; i < strLength; i++) {
							char ch = s.charAt(i);
							if (Character.isDigit(ch)) {
								tempStr.append(ch);
							}
						}
						s = tempStr.toString();
						strLength = s.length();

						// вставлю
						if (strLength > 0) {
							int length = this.getLength();
							if (length + strLength <= 10) {
								super.insertString(offset, s, a);
							} else if (length < 10) {
								super.insertString(offset, s.substring(0, 10 - length), a);
							}
						}
					}
				});
			} else {
				// текст - сообщение
				tagValueTextBox.addKeyListener(new KeyAdapter() {

					// Consuming the event drops the character before it reaches the document. The
					// text seen here does not yet include the typed character, so the document
					// below runs textCorrect again after the insertion.
					@Override
					public void keyTyped(KeyEvent e) {
						// глушилка
						char ch = e.getKeyChar();
						String text = tagValueTextBox.getText();

						// недопущение ввода больше 1 пробела
						if (Character.isSpaceChar(ch) && text.endsWith(" ")) {
							e.consume();
						}

						// недопущение ввода пробела | - | и вначале
						if ((text.length() == 0)
								&& (Character.isSpaceChar(ch) || '-' == ch || 'и' == ch)) {
							e.consume();
						}

						// недопущение ввода любого, кроме цифр и пробелов
						// в строке есть 'из'
						if (text.contains("из")) {
							if (!Character.isDigit(ch) && !Character.isSpaceChar(ch)) {
								e.consume();
							}
						} else

						// в строке есть '-'
						if (text.contains("-")) {
							if (!Character.isDigit(ch) && !Character.isSpaceChar(ch)
									&& 'и' != ch && 'з' != ch) {
								e.consume();
							}
						} else {
							// в строке нет ни 'из', ни '-'
							if (!Character.isDigit(ch) && !Character.isSpaceChar(ch)
									&& '-' != ch && 'и' != ch && 'з' != ch) {
								e.consume();
							}
						}

						// коррекция введенного текста
						textCorrect();
					}
				});

				// Caps the text at twenty characters by truncating an insert to what still fits,
				// then revalidates the result.
				tagValueTextBox.setDocument(new PlainDocument() {

					@Override
					public void insertString(int offset, String s, AttributeSet a)
							throws BadLocationException {

						if (s == null) {
							return;
						}

						// вставлю
						int length = this.getLength();
						int strLength = s.length();
						if (length + strLength <= 20) {
							super.insertString(offset, s, a);
						} else if (length < 20) {
							super.insertString(offset, s.substring(0, 20 - length), a);
						}

						// коррекция введенного текста
						textCorrect();
					}
				});
			}
		} else {
			// The mask has quantity '#' digit slots with '0' as placeholder, so quantity 3 shows
			// "000" until edited; the formatter is built on the first request and reused.
			tagValueTextBox.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {

				private MaskFormatter formatter = null;

				@Override
				public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField jft) {
					if (formatter == null) {
						StringBuilder str = new StringBuilder();
						for (int i = 0; i < quantity; i++) {
							str.append("#");
						}
						try {
							formatter = new MaskFormatter(str.toString());
							formatter.setPlaceholderCharacter('0');
						} catch (ParseException e) {
							log.error("didn't create formatter");
						}
					}
					return formatter;
				}
			});
		}
	}

	/**
	 * Splits on "из" and then on "-" to accept a number, or a range whose start is not above its
	 * end, optionally followed by "из" and an integer. For "3-5 из 10" the parts are "3-5" and
	 * "10", the range 3..5 passes and 10 parses, so the notice is hidden and true is returned.
	 * Because split drops trailing empty parts, "3 из" gives one part while still containing "из"
	 * and is flagged as unfinished.
	 */
	protected boolean textCorrect() {

		boolean another = false;
		String text = tagValueTextBox.getText();

		// если есть из
		String[] splitText = text.split("из");
		int length = splitText.length;

		if (text.contains("из") && (length == 1)) {
			// вводят
			another = true;
		} else

		if (length > 1) {
			String first = splitText[0].trim();
			if (first.isEmpty()) {
				// нет ничего
				another = true;
			} else {
				// первая часть и из
				another = checkFirstPart(another, first);
			}
			if (!another) {
				// вторая часть
				String second = splitText[1].trim();
				try {
					Integer.valueOf(second);
				} catch (Exception e) {
					// что какое то не парс цифр
					another = true;
				}
			}
		} else {

			if (length == 1) {
				// только первая часть
				another = checkFirstPart(another, text);
			}
		}

		if (another) {
			noticeLabel.setText("Неверно");
			noticeLabel.setVisible(true);
			mistake = true;
			return false;
		}
		noticeLabel.setVisible(false);
		mistake = false;
		return true;
	}

	/**
	 * Returns true for an unfinished range such as "3-", a range with a missing or unparsable end,
	 * a start above its end as in "5-3", or the single number 0; otherwise the incoming flag comes
	 * back unchanged.
	 */
	private boolean checkFirstPart(boolean another, String text) {
		String[] range = text.split("-");
		String first = range[0].trim();
		int length = range.length;

		if (text.contains("-") && (length == 1)) {
			// вводят
			another = true;
		} else

		if (length > 1) {
			if (first.isEmpty()) {
				// нет начала диапазона
				another = true;
			} else {
				try {
					Integer value1 = Integer.valueOf(first);
					String second = range[1].trim();
					Integer value2 = Integer.valueOf(second);
					// потому что конец не меньше начала
					if (value1 > value2) {
						another = true;
					}
				} catch (Exception e) {
					// что какое то не парс цифр
					another = true;
				}
			}
		} else if (length == 1) {
			try {
				Integer value1 = Integer.valueOf(first);
				// ноль недопустим
				if (value1 == 0) {
					another = true;
				}
			} catch (Exception e) {
			}
		}
		return another;
	}

	/**
	 * In mask mode the value is left-padded with zeros to quantity digits, so "7" with quantity 4
	 * becomes "0007", and it is shown only if it parses as an integer; a value longer than
	 * quantity is ignored.
	 */
	@Override
	public void setValue(Tag valueTag) {

		String text = valueTag.getCustomValue();
		if ((text == null) || text.isEmpty()) {
			return;
		}
		if (quantity == 0) {
			tagValueTextBox.setText(text);
		} else {
			if (text.length() <= quantity) {
				StringBuilder str = new StringBuilder();
				for (int i = 0; i < (quantity - text.length()); i++) {
					str.append("0");
				}
				str.append(text);
				try {
					String string = str.toString();
					new Integer(string);
					tagValueTextBox.setText(string);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * In numbers mode the text is reparsed, so "0042" is stored as "42", and zero or unparsable
	 * text gives null; text mode stores the text unchanged.
	 */
	@Override
	public Tag getTag() {

		String text = tagValueTextBox.getText();

		if (!"".equals(text)) {
			if (!justNumbers) {
				tag.setCustomValue(text);
				return tag;
			} else {
				int value = 0;
				try {
					value = Integer.valueOf(text);
				} catch (Exception e) {
				}
				if (value != 0) {
					tag.setCustomValue(value + "");
					return tag;
				}
			}
		}
		return null;
	}
}
