/*
 * Shows a small borderless, non-opaque popup with one text field and a select button, and hands
 * the trimmed text to the onValueSelect hook that subclasses override. Enter and the button both
 * deliver the text and then hide the dialog, while Escape or losing window focus hides it without
 * delivering anything. When the constructor gets true, the field uses the nested document, which
 * accepts an insertion only if it parses as a number and keeps the total at four characters or
 * fewer.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.view.MyButton;
import biz.cyridor.client.view.PTSansFont;

import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericFieldDialog extends JDialog {

	private static final long serialVersionUID = 5266366071574063336L;
	private JTextField textField;

	/**
	 * The numbers flag selects the restricted document; with false the field keeps its default
	 * document and accepts any text.
	 */
	public NumericFieldDialog(boolean numbers) {
		this.setUndecorated(true);
		this.setResizable(false);
		this.setSize(100, 200);
		this.setModal(false);

		// Makes the window background non-opaque, so only the painted panel shows.
		AWTUtilities.setWindowOpaque(this, false);

		KeyStroke strokeEscape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		KeyStroke strokeEnter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		ActionListener actionListenerEscape = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				setVisible(false);
			}
		};
		ActionListener actionListenerEnter = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onValueSelect(textField.getText().trim());
				setVisible(false);
			}
		};

		// Hiding on focus loss closes the popup as soon as the user clicks elsewhere.
		this.addWindowFocusListener(new WindowAdapter() {
			@Override
			public void windowLostFocus(WindowEvent event) {
				setVisible(false);
			}
		});

		PlatformProvider.getCurrentPlatform().setDraggableProperty(getRootPane());
		// Registering on the root pane with WHEN_IN_FOCUSED_WINDOW makes both keys work whichever
		// child, field or button, has focus.
		getRootPane().registerKeyboardAction(actionListenerEscape, strokeEscape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(actionListenerEnter, strokeEnter, JComponent.WHEN_IN_FOCUSED_WINDOW);

		GridBagLayout gridLayout = new GridBagLayout();
		JPanel panel = new JPanel();
		panel.setName("Panel.PanelChoice");
		panel.setLayout(gridLayout);

		JPanel boxPanel = new JPanel();
		boxPanel.setLayout(new GridBagLayout());

		JScrollPane scroll = new JScrollPane(boxPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.getVerticalScrollBar().setName("ScrollBar.White");
		scroll.setOpaque(false);
		scroll.getViewport().setOpaque(false);

		textField = new JTextField();
		textField.setSize(55, 20);
		// The field has weight 1 and the button 0.5, so extra horizontal space in the single row
		// is split two to one in the field's favour.
		boxPanel.add(textField, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1, 1,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 1, 0, 2), 0, 0));
		textField.setBorder(BorderFactory.createLineBorder(Color.BLACK));

		if (numbers) {
			textField.setDocument(new JTextFieldLimit(4));
		}

		MyButton myButton = new MyButton("Выбрать");
		myButton.setHorizontalAlignment(SwingConstants.LEFT);

		myButton.setName("TagFilter.Button");
		myButton.setFont(PTSansFont.REGULAR.getFont(13));
		boxPanel.add(myButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.5, 0.5,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
		myButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onValueSelect(textField.getText().trim());
				setVisible(false);
			}
		});

		panel.add(scroll, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 1, 1,
				GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(3, 1, 0, 0), 0, 0));
		this.setContentPane(panel);
	}

	/**
	 * Hook called with the trimmed field text, which may be empty; the base version does nothing,
	 * so subclasses override it to act on the value.
	 */
	protected void onValueSelect(String text) {
	}

	/**
	 * Returns true when Double.parseDouble accepts the string, so a lone "." or "-" or a single
	 * letter fails, while a form like "1.5" passes.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	/**
	 * Document accepting only numeric input up to a fixed length.
	 */
	class JTextFieldLimit extends PlainDocument {
		private static final long serialVersionUID = 1L;
		private int limit;

		JTextFieldLimit(int limit) {
			super();
			this.limit = limit;
		}

		@SuppressWarnings("unused")
		JTextFieldLimit(int limit, boolean upper) {
			super();
			this.limit = limit;
		}

		/**
		 * Each insertion is checked as a whole: text that does not parse is dropped, and text that
		 * would push the length past limit is dropped entirely rather than cut. With limit 4 and
		 * three characters present, inserting "1" gives 4 and is kept, while pasting "12" gives 5
		 * and nothing is inserted.
		 */
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
			if (str == null)
				return;

			if (isNumeric(str) == false) {
				return;
			}
			if ((getLength() + str.length()) <= limit) {
				super.insertString(offset, str, attr);
			}
		}
	}

}
