/*
 * Builds a PIN prompt centred on the screen, with an HTML message, a password field and a row of
 * two buttons laid out in a GridBag. Every exit hides the dialog first and then calls exactly one
 * listener method, clickButton1 for confirm and clickButton2 for cancel. The typed code stays in
 * the field, so the listener can read it after the dialog is hidden.
 */
package biz.cyridor.client.view;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

/**
 * Asks for the parental-control PIN before blocked content is opened. OK (or Enter) hides the
 * dialog and calls clickButton1, which reads getTextCode and checks it; Cancel and Escape hide it
 * and call clickButton2. The content id and the menu item name where the dialog was opened from;
 * the dialog itself does not use them.
 */
public class ParentPinCodeDialog extends AbstractDialog {

	private static final long serialVersionUID = 8134473592651036270L;

	private final DialogListener listener;
	private final JPasswordField textCode;

	public ParentPinCodeDialog(Window parent, Long catalogId, MainMenuItem menuItem, DialogListener listener) {
		super(parent, "Родительский контроль", 300, 200, false, null);
		this.listener = listener;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centred on the whole screen rather than on the parent, using the size the superclass
		// constructor has already set. For example, 300x200 on a 1920x1080 screen puts the corner
		// at (810, 440).
		setBounds((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2, getWidth(), getHeight());

		Font font = PTSansFont.REGULAR.getFont(14);

		JEditorPane text = new JEditorPane();
		text.setName("EditorPane.Description");
		text.setEditable(false);
		// The HTML content type lets the plain sentence wrap inside the 270-pixel preferred width.
		text.setContentType("text/html");
		text.setFont(font);
		text.setText("Раздача не соответствует настройкам родительского контроля. Введите пин-код родительского контроля");
		text.setPreferredSize(new Dimension(270, 60));

		textCode = new JPasswordField();
		textCode.setName("PasswordField.White");
		textCode.setFont(font);
		textCode.setPreferredSize(new Dimension(230, 24));

		ActionListener okListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hidden before clickButton1 runs. The typed text is still in textCode, so
				// getTextCode works from inside the listener.
				setVisible(false);
				ParentPinCodeDialog.this.listener.clickButton1();
			}
		};
		// WHEN_FOCUSED means Enter confirms only while the password field has focus. It shares
		// okListener, so Enter and the OK button behave the same way.
		textCode.registerKeyboardAction(okListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				JComponent.WHEN_FOCUSED);

		MyButton okButton = new MyButton("Подтвердить", "Button.Green");
		okButton.setFont(font);
		okButton.addActionListener(okListener);

		MyButton cancelButton = new MyButton(TypeAnswerButton.CANCEL.getName(), TypeAnswerButton.CANCEL.getColor());
		cancelButton.setFont(font);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel reuses actionEscButton, so the button and that method both hide the
				// dialog and call clickButton2 the same way.
				actionEscButton();
			}
		});

		JPanel buttons = new JPanel();
		// Right-aligned flow with a 10-pixel gap keeps both buttons together at the right edge of
		// the row.
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(text, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(10, 15, 5, 15), 0, 0));
		panel.add(textCode, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(5, 15, 5, 15), 0, 0));
		panel.add(buttons, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.HORIZONTAL, new Insets(5, 15, 10, 5), 0, 0));
		setRestPanel(panel);
	}

	@Override
	protected void actionEscButton() {
		setVisible(false);
		listener.clickButton2();
	}

	public String getTextCode() {
		// Builds a new String from the field's characters on each call. An empty field gives an
		// empty string, never null.
		return new String(textCode.getPassword());
	}
}
