/*
 * Edits a duration tag in a fixed-width text mask: hourPlaces hour digits, then "ч.", two minute
 * digits and "мин.", with unfilled digits shown as '0'. setValue turns several stored forms (hours
 * only, one-digit minutes, minutes only) into the full mask. getTag reads the mask back into a
 * compact form that leaves out zero parts. A key listener sets the inherited noticeLabel and
 * mistake fields when the first minute digit is above 5, and puts back the "мин." suffix if the
 * user edits it.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.model.catalog.Tag;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

public class TagEditorTime extends TagEditor {
	private int hourPlaces;

	public TagEditorTime(int hourPlaces) {
		super();
		this.hourPlaces = hourPlaces;
		// The mask formatter is built on the first request and then reused; if building it fails,
		// the error is logged and the factory returns null.
		tagValueTextBox.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
			private MaskFormatter formatter = null;

			@Override
			public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField jft) {
				if (formatter == null) {
					try {
						StringBuilder string = new StringBuilder();
						for (int i = 0; i < hourPlaces; i++) {
							string.append("#");
						}
						// For hourPlaces 2 the mask is "##ч.##мин.": each '#' is a digit slot, and
						// the other characters are fixed text.
						string.append("ч.##мин.");
						formatter = new MaskFormatter(string.toString());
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
				// Hours fill indexes 0 to hourPlaces-1 and "ч." takes the next two, so
				// hourPlaces+2 is the first minute digit; with hourPlaces 2, "05ч.73мин." gives
				// '7', which is flagged.
				String value = tagValueTextBox.getText().substring(hourPlaces + 2, hourPlaces + 3);

				if (Integer.valueOf(value) >= 6) {
					noticeLabel.setText("Неверно");
					noticeLabel.setVisible(true);
					mistake = true;
				} else {
					noticeLabel.setVisible(false);
					mistake = false;
				}
				// These three characters should be "мин"; if they are not, the text is cut after
				// the minute digits and the suffix is added again.
				String min = tagValueTextBox.getText().substring(hourPlaces + 4, hourPlaces + 7);
				if (!"мин".equals(min)) {
					String time = tagValueTextBox.getText().substring(0, hourPlaces + 4);
					tagValueTextBox.setText(time + "мин.");
				}
			}
		});
	}

	@Override
	public void setValue(Tag valueTag) {
		String text = valueTag.getCustomValue();
		StringBuilder string = new StringBuilder();
		for (int i = 0; i < hourPlaces; i++) {
			string.append("0");
		}

		string.append("ч.00мин.");
		// The box is reset to an all-zero mask first, so a null, empty or unmatched value leaves
		// zeros showing.
		tagValueTextBox.setValue(string.toString());

		if ((text == null) || (text.isEmpty()))
			return;
		if (Pattern.compile("^[0-9]{1," + hourPlaces + "}ч.[0-5][0-9]мин.$").matcher(text).matches()) {
			tagValueTextBox.setValue(padHours(text));
		} else {
			if (Pattern.compile("^[0-9]{1," + hourPlaces + "}ч.$").matcher(text).matches()) {
				// With hourPlaces 3, "3ч." becomes "3ч.00мин." and then "003ч.00мин." after
				// padding.
				String[] hours = text.split("ч.");
				tagValueTextBox.setValue(padHours(hours[0] + "ч." + "00" + "мин."));
			} else if (Pattern.compile("^[0-9]{1," + hourPlaces + "}ч.[0-9]мин.$").matcher(text).matches()) {
				// A one-digit minute gets a leading zero: "3ч.5мин." becomes "003ч.05мин." with
				// hourPlaces 3.
				String[] hours = text.split("ч.");
				String[] mins = hours[1].split("мин.");
				tagValueTextBox.setValue(padHours(hours[0] + "ч." + "0" + mins[0] + "мин."));
			} else if (Pattern.compile("^[0-5][0-9]мин.$").matcher(text).matches()) {
				String[] mins = text.split("мин.");
				StringBuilder stringMins = new StringBuilder();
				for (int i = 0; i < hourPlaces; i++) {
					stringMins.append("0");
				}
				stringMins.append("ч." + mins[0] + "мин.");
				tagValueTextBox.setValue(stringMins.toString());
			} else if (Pattern.compile("^[0-9]мин.$").matcher(text).matches()) {
				String[] mins = text.split("мин.");
				StringBuilder stringMins = new StringBuilder();
				for (int i = 0; i < hourPlaces; i++) {
					stringMins.append("0");
				}
				stringMins.append("ч." + "0" + mins[0] + "мин.");
				tagValueTextBox.setValue(stringMins.toString());
			}
		}
	}

	/**
	 * Prepends as many zeros as hour digits are missing, using the index of 'ч' as the count
	 * present; with hourPlaces 3, "12ч.30мин." has 'ч' at 2, so one zero gives "012ч.30мин.".
	 */
	private String padHours(String text) {
		StringBuilder padded = new StringBuilder();
		for (int i = text.indexOf('ч'); i < hourPlaces; i++) {
			padded.append("0");
		}
		return padded.append(text).toString();
	}

	@Override
	public Tag getTag() {
		try {
			String text = tagValueTextBox.getText();
			// Integer.valueOf drops leading zeros: "012ч.05мин." gives hour 12 and mins 5, which
			// are written as "12ч.5мин.". Any exception while reading the text makes getTag return
			// null.
			int hour = Integer.valueOf(text.substring(0, hourPlaces));
			int mins = Integer.valueOf(text.substring(hourPlaces + 2, hourPlaces + 4));
			StringBuilder str = new StringBuilder();
			if (hour != 0)
				str.append(hour + "ч.");
			if (mins != 0)
				str.append(mins + "мин.");
			if ((hour == 0) && (mins == 0)) {
				return null;
			}

			// The inherited tag instance is changed in place and returned.
			tag.setCustomValue(str.toString());
		} catch (Exception e) {
			return null;
		}
		return tag;
	}
}
