/*
 * Edits a year tag as a four-digit mask that pads with '0'. A key listener marks out-of-range
 * nonzero years as a mistake. setValue left-pads short stored values to four digits. getTag writes
 * the year back without leading zeros and returns null for 0.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.Tag;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class TagEditorYear extends TagEditor {
	private int maxYear;
	private int minYear;
	private boolean anyYear;

	public TagEditorYear(int yearMin, int yearMax, boolean any) {
		super();
		minYear = yearMin;
		anyYear = any;
		maxYear = yearMax;
		tagValueTextBox.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
			private MaskFormatter formatter = null;

			@Override
			public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField jft) {
				if (formatter == null) {
					try {
						formatter = new MaskFormatter("####");
						formatter.setPlaceholderCharacter('0');
					} catch (ParseException e) {
						log.error("didn't create formatter");
					}
				}
				return formatter;
			}
		});

		tagValueTextBox.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				String value = tagValueTextBox.getText();
				int year = Integer.valueOf(value);

				// When anyYear is true, the upper-bound clause is always false, so only minYear is
				// checked. A zero year is never flagged. Example with min 1900, max 2020 and
				// anyYear false: 1899 and 2030 are flagged, and 0000 is not.
				if ((year != 0) && ((year < minYear) || (!anyYear && ((year > maxYear) || anyYear)))) {
					noticeLabel.setText("Неверно");
					noticeLabel.setVisible(true);
					mistake = true;
				} else {
					noticeLabel.setVisible(false);
					mistake = false;
				}
			}
		});
	}

	@Override
	public void setValue(Tag valueTag) {
		String text = valueTag.getCustomValue();
		// Null, empty or longer-than-four values leave the box as it is; "98" is padded to "0098".
		if ((text != null) && (!text.isEmpty()) && (text.length() <= 4)) {
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < (4 - text.length()); i++) {
				str.append("0");
			}
			str.append(text);
			try {
				String string = str.toString();
				// The Integer is built only to test that the padded text is numeric; text that is
				// not numeric falls back to "0000".
				new Integer(string);
				tagValueTextBox.setText(string);
			} catch (Exception e) {
				tagValueTextBox.setText("0000");
			}
		}
	}

	@Override
	public Tag getTag() {
		String value = tagValueTextBox.getText();
		// "0098" parses to 98 and is stored as "98"; "0000" gives null.
		Integer valueYear = Integer.valueOf(value);
		if (valueYear != 0) {
			tag.setCustomValue(valueYear + "");
			return tag;
		}
		return null;
	}
}
