/*
 * A read-only text field that acts as a drop-down list of strings. A mouse press on an enabled
 * field opens a SelectorDialog near the pointer. Choosing an entry there writes it to the field
 * and to chosenValue. The index and value setters map between chosenValue and the list's
 * positions.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.view.filter.Selectable;
import biz.cyridor.client.view.filter.SelectorDialog;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

/**
 * Кастомное окно выбора значения.
 *
 */
public class MyComboBox extends JTextField {

	/**
	 * Kept as passed in, not copied, so later changes by the caller show up in the popup and in
	 * index lookups.
	 */
	private List<String> list;
	private Window parentWindow;
	private SelectorDialog<String> dialog;
	private String chosenValue;

	public MyComboBox(Window parent, String chosenValue, List<String> values) {
		this.parentWindow = parent;
		this.chosenValue = chosenValue;
		this.list = values;
		this.setText("");
		setName("TextField.WithArrow");
		setFont(PTSansFont.REGULAR.getFont(14));
		if (chosenValue != null) {
			this.setText(chosenValue);
		}
		this.setEditable(false);
		this.addMouseListener(new MouseAdapter() {
			
			public void mousePressed(MouseEvent e) {
				// A disabled field ignores clicks.
				if (isEnabled()) {
					chooseValue(e.getXOnScreen(), e.getYOnScreen());
				}
			}
		});


	}

	/**
	 * A new SelectorDialog is built on every click, which replaces the reference to the previous
	 * one.
	 */
	protected void chooseValue(int xOnScreen, int yOnScreen) {
		final ArrayList<Selectable<String>> values = new ArrayList<Selectable<String>>();
		for (String str : list) {
			final String finalStr = str;
			@SuppressWarnings("serial")
			Selectable<String> selectable = new Selectable<String>(str) {
				@Override
				public String getDisplayValue() {
					return finalStr;
				}

			};
			values.add(selectable);
		}

		this.dialog = new SelectorDialog<String>(parentWindow, values) {

			@Override
			protected void onValueSelect(String value) {
				selectValue(value);
			}
		};
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double widthScreen = screenSize.getWidth(); 
		// 35 pixels are held back at the bottom of the screen.
		double heightScreen = screenSize.getHeight() - 35;
		
		int width = 175;
		// Sized at 24 px per row plus 10, with at most 8 visible rows. For example, 3 values give
		// 82 px and 20 values give 202 px.
		int height = Math.min(values.size(), 8) * 24 + 10;
		
		// keep the popup inside the screen
		if (xOnScreen + width > widthScreen) {
			// Shifts the popup left if it would overflow. For example, on a 1920-wide screen a
			// click at x 1800 gives 1800+175>1920, so x becomes 1744.
			xOnScreen = (int) (widthScreen - width - 1); 
		}
		if (yOnScreen + height > heightScreen) {
			yOnScreen = (int) (heightScreen - height);
		}
		
		dialog.setBounds(xOnScreen, yOnScreen, width, height);
		dialog.setVisible(true);

	}

	protected void selectValue(String value) {
		this.setText(value);
		chosenValue = value;
		dialog.setVisible(false);
		repaint();
	}

	/**
	 * Returns 0 both when the first entry matches and when chosenValue is null or not found in the
	 * list.
	 */
	public int getSelectedIndex() {
		if (chosenValue != null) {
			int i = 0;
			for (String str : list) {
				if (str.equals(chosenValue)) {
					return i;
				}
				i++;
			}
		}
		return 0;
	}

	/**
	 * On a non-empty list, an index out of range throws from List.get. On an empty list, only
	 * chosenValue is cleared to an empty string and the text is kept.
	 */
	public void setSelectedIndex(int indexOf) {
		if (!list.isEmpty()) {
			String value = list.get(indexOf);
			setText(value);
			chosenValue = value;
			if (dialog != null) {
				dialog.setVisible(false);
			}
		} else {
			chosenValue = "";
		}
		repaint();
	}

	/**
	 * A value not in the list falls back to the first entry, so an empty list makes list.get(0)
	 * throw. dialog is null until the first click.
	 */
	public void setSelectedValue(String value) {
		if (!list.contains(value)) {
			value = list.get(0);
		}
		setText(value);
		chosenValue = value;
		if (dialog != null) {
			dialog.setVisible(false);
		}
		repaint();
	}
}
