/*
 * Builds a dialog with a login-or-email field, a code field limited to digits, an info line and
 * Send and Close buttons. Send checks the login, shows a notice and fires
 * SendRecoveryPasswordEvent through the dispatcher. A listener registered in the constructor
 * receives GetRecoveryPasswordEvent and writes its answer into the same info line. Both close
 * paths go through actionEscButton, which unregisters that listener before disposing the dialog,
 * so it must run for every instance built.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.GetRecoveryPasswordEvent;
import biz.cyridor.client.event.SendRecoveryPasswordEvent;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.commons.lang3.StringUtils;

/**
 * "Forgot password": sends the login or email, with the code from the recovery letter when one
 * was entered, as SendRecoveryPasswordEvent, and shows the server's answer
 * (GetRecoveryPasswordEvent) while the dialog is open.
 */
public class PasswordRecoveryDialog extends AbstractDialog {

	private static final long serialVersionUID = -8812694361530842212L;

	private final EventDispatcher eventDispatcher;
	private final JTextField loginField;
	private final JTextField codeField;
	private final JLabel infoLabel;
	private final AppEventViewListener answerListener;

	public PasswordRecoveryDialog(Window parent, int width, int height, EventDispatcher eventDispatcher) {
		super(parent, "Восстановление пароля", width, height, true, PlatformProvider.getCurrentPlatform());
		this.eventDispatcher = eventDispatcher;

		Font font = PTSansFont.REGULAR.getFont(14);
		// The fields are 30 px narrower than the dialog, which matches the 15 px left and right
		// insets they get in the grid below.
		Dimension fieldDimension = new Dimension(width - 30, 24);

		JLabel loginLabel = new JLabel("Логин или email");
		loginLabel.setFont(font);
		loginField = new JTextField();
		loginField.setName("TextField.White");
		loginField.setFont(font);
		loginField.setPreferredSize(fieldDimension);

		JLabel codeLabel = new JLabel("Код из письма, если он получен");
		codeLabel.setFont(font);
		codeField = new JTextField();
		codeField.setName("TextField.White");
		codeField.setFont(font);
		codeField.setPreferredSize(fieldDimension);
		// The code goes to the server as a number, so only digits are taken.
		codeField.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
				// A whole insert is taken or dropped, and the total stays at nine digits at most,
				// which keeps the value below the int limit. For example, with seven digits typed,
				// pasting "123" would make ten, so nothing is inserted and the paste is not cut
				// down. An empty string is not numeric for StringUtils, so it is ignored. Deleting
				// text does not pass through here, so digits can always be removed.
				if (str != null && StringUtils.isNumeric(str) && getLength() + str.length() <= 9) {
					super.insertString(offset, str, attr);
				}
			}
		});

		infoLabel = new JLabel();
		infoLabel.setName("Label.BlueText");
		infoLabel.setFont(PTSansFont.REGULAR.getFont(13));
		infoLabel.setPreferredSize(new Dimension(width - 30, 40));

		MyButton sendButton = new MyButton("Отправить", "Button.Green");
		sendButton.setFont(font);
		sendButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});

		MyButton closeButton = new MyButton("Закрыть", "Button.Black");
		closeButton.setFont(font);
		ActionListener closeListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				actionEscButton();
			}
		};
		closeButton.addActionListener(closeListener);
		// The dialog's Close button and the title-bar button share one listener, so each path
		// removes the answer listener before disposing.
		getCloseButton().addActionListener(closeListener);

		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		buttons.add(sendButton);
		buttons.add(closeButton);

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		Insets labelInsets = new Insets(8, 15, 0, 15);
		Insets fieldInsets = new Insets(3, 15, 0, 15);
		panel.add(loginLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, labelInsets, 0, 0));
		panel.add(loginField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
		panel.add(codeLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.NONE, labelInsets, 0, 0));
		panel.add(codeField, new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
		// This is the only row with a vertical weight, so spare height goes to the info line and
		// the buttons stay at the bottom.
		panel.add(infoLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.BOTH, fieldInsets, 0, 0));
		panel.add(buttons, new GridBagConstraints(0, 5, 1, 1, 1.0, 0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.HORIZONTAL, new Insets(5, 15, 10, 5), 0, 0));
		setRestPanel(panel);

		answerListener = new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// Any GetRecoveryPasswordEvent that arrives while this listener is registered
				// replaces the info text, whatever is shown at that moment.
				showInfo(((GetRecoveryPasswordEvent) appEvent).getAnswer());
			}
		};
		eventDispatcher.addListener(GetRecoveryPasswordEvent.class, answerListener);
	}

	private void send() {
		// Trimming makes a login of only spaces count as empty, and it keeps surrounding spaces
		// out of the request.
		String loginOrEmail = loginField.getText().trim();
		if (loginOrEmail.isEmpty()) {
			showInfo("Введите логин или email");
			return;
		}
		String code = codeField.getText();
		// The notice is set before the event is fired. If the dispatcher delivers the answer
		// within fireEvent, the answer therefore replaces the notice and is not overwritten by it.
		showInfo("Запрос отправлен");
		// An empty code field becomes null, so the event carries either no code or one to nine
		// digits.
		eventDispatcher.fireEvent(new SendRecoveryPasswordEvent(this, loginOrEmail, code.isEmpty() ? null : code));
	}

	private void showInfo(String text) {
		// Wrapping the text in html lets the JLabel break a long answer across lines within its
		// preferred width.
		infoLabel.setText("<html>" + text + "</html>");
	}

	/**
	 * The dialog is built anew for every request, so closing it also drops its answer listener.
	 */
	@Override
	protected void actionEscButton() {
		eventDispatcher.removeListener(GetRecoveryPasswordEvent.class, answerListener);
		dispose();
	}
}
