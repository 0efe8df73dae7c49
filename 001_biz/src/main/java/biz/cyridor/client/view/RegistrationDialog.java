/*
 * Builds a registration dialog with login, email, password and repeat-password fields plus a
 * licence checkbox, and submits the entered data as an AddNewUserEvent through the shared
 * EventDispatcher. Each field's key listener validates only that field and disables the
 * Registration button on failure; otherwise it runs checkAll, which validates every field in order
 * and also requires the checkbox. All checks write their message into the single infoLabel, so the
 * message shown is from the first failing check. A CompliteNewUserEvent listener then either shows
 * the returned error and re-enables the button, or hides the dialog when no error text comes back.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.CompliteNewUserEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.tools.RegexTools;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrationDialog extends AbstractDialog { // registration window
	private static final Logger log = LoggerFactory.getLogger(RegistrationDialog.class);
	private JCheckBox license;
	private MyButton cancel;
	private MyButton registration;
	private JTextField textLogin;
	private JTextField textEmail;
	private JPasswordField textPassword;
	private JPasswordField textRepeat;
	private List<Integer> validation;
	/**
	 * True while any field is invalid or the licence is unticked; checkAll recomputes it and its
	 * negation becomes the button model's enabled state.
	 */
	private boolean mistake;
	private EventDispatcher eventDispatcher;
	private final JLabel infoLabel;
	protected HelpDialog helpdialog;
	private Window parent;

	/**
	 * Every widget, listener and layout constraint is set up here, and the CompliteNewUserEvent
	 * listener is registered on the dispatcher passed in.
	 */
	public RegistrationDialog(Window parent, int width, int height, EventDispatcher pEventDispatcher) {
		super(parent, "Регистрация", width, height, false, null);
		this.parent = parent;
		validation = Arrays.asList(32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 58, 59, 60, 61, 62,
				63, 64, 91, 92, 93, 94, 95, 123, 125);
		license = new JCheckBox("Я принимаю условия");
		cancel = new MyButton("Отмена");
		registration = new MyButton("Регистрация");
		eventDispatcher = pEventDispatcher;
		infoLabel = new JLabel();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// Starts as invalid; the checkAll call at the end of the constructor sets the real value.
		mistake = true;
		Dimension dimensionInfoLabel = new Dimension(110, 15);
		infoLabel.setPreferredSize(dimensionInfoLabel);
		infoLabel.setMinimumSize(dimensionInfoLabel);
		infoLabel.setSize(dimensionInfoLabel);
		infoLabel.setName("Label.RedText");
		infoLabel.setFont(PTSansFont.REGULAR.getFont(13));// set font
		infoLabel.setVisible(true);
		Font fontText = PTSansFont.REGULAR.getFont(14);
		Font fontLabel = PTSansFont.REGULAR.getFont(13);
		JLabel labelLogin = new JLabel("Ваше имя(логин)");
		labelLogin.setName("Label.TagEditor");
		labelLogin.setFont(fontLabel);
		labelLogin.setHorizontalAlignment(SwingConstants.LEFT);
		textLogin = new JTextField();
		textLogin.setText("");
		textLogin.setColumns(10);
		textLogin.setName("TextField.White");
		textLogin.setFont(fontText);
		// The check methods return true when the field is invalid, so a failing login disables the
		// button at once, and a passing one defers to checkAll for the other fields and the
		// checkbox.
		textLogin.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				if (checkLogin()) {
					registration.getModel().setEnabled(false);
				} else {
					checkAll();
				}
			}
		});

		JLabel labelEmail = new JLabel("Ваш email");
		labelEmail.setName("Label.TagEditor");
		labelEmail.setFont(fontLabel);
		textEmail = new JTextField();
		textEmail.setText("");
		textEmail.setColumns(10);
		textEmail.setName("TextField.White");
		textEmail.setFont(fontText);
		textEmail.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				if (checkEmail()) {
					registration.getModel().setEnabled(false);
				} else {
					checkAll();
				}
			}

			// Lowercases letters as they are typed; the submit handler also trims and lowercases
			// the email, so pasted text ends up lowercase too.
			public void keyTyped(KeyEvent e) {
				char letter = e.getKeyChar();
				if (Character.isLetter(letter)) {
					e.setKeyChar(Character.toLowerCase(letter));
				}
				super.keyTyped(e);
			}
		});

		JLabel labelPassword = new JLabel("Ваш пароль");
		labelPassword.setName("Label.TagEditor");
		labelPassword.setFont(fontLabel);
		textPassword = new JPasswordField();
		textPassword.setName("PasswordField.White");
		textPassword.setText("");
		textPassword.setColumns(10);
		textPassword.setFont(fontText);

		// Editing the password does not run the repeat check unless the password itself passes and
		// checkAll runs, so a mismatch is still caught there.
		textPassword.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				if (checkPassword()) {
					registration.getModel().setEnabled(false);
				} else {
					checkAll();
				}
			}
		});

		JLabel labelRepeat = new JLabel("Повторите пароль");
		labelRepeat.setName("Label.TagEditor");
		labelRepeat.setFont(fontLabel);
		textRepeat = new JPasswordField();
		textRepeat.setName("PasswordField.White");
		textRepeat.setText("");
		textRepeat.setColumns(10);
		textRepeat.setFont(fontText);
		textRepeat.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
				if (checkRepeatPassword()) {
					registration.getModel().setEnabled(false);
				} else {
					checkAll();
				}
			}
		});

		JPanel panelForCheckBox = new JPanel();
		panelForCheckBox.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		Font fontLink = PTSansFont.REGULAR.getFont(13);
		license.setFont(fontLink);
		panelForCheckBox.add(license);
		// Ticking or unticking the licence re-runs the full validation, because the checkbox is
		// only consulted once every field passes.
		license.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				checkAll();
			}
		});

		MyLink agreement = new MyLink(null, "Пользовательского соглашения");
		agreement.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				createHelpDialog(HelpButtons.AGREEMENT);
			}
		});
		agreement.setFont(fontLink);
		panelForCheckBox.add(agreement);

		JLabel jLabel = new JLabel("и");
		jLabel.setFont(fontLink);
		jLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		jLabel.setName("Label.TagEditor");
		panelForCheckBox.add(jLabel);

		MyLink rules = new MyLink(null, "Правил использования OBBEVIK");
		rules.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				createHelpDialog(HelpButtons.RULES);
			}
		});
		rules.setFont(fontLink);
		panelForCheckBox.add(rules);
		panelForCheckBox.setPreferredSize(new Dimension(105, 50));

		Dimension dimensionButton = new Dimension(98, 24);
		Font font = fontText;
		cancel.setName("Button.Black");
		cancel.setFont(font);
		cancel.setPreferredSize(dimensionButton);
		cancel.setMinimumSize(dimensionButton);
		cancel.setSize(dimensionButton);

		registration.setName("Button.Green");
		registration.setFont(font);
		registration.setPreferredSize(dimensionButton);
		registration.setMinimumSize(dimensionButton);
		registration.setSize(dimensionButton);
		// Only hides the dialog; the typed values stay in the fields.
		cancel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				setVisible(false);
			}
		});

		// The enabled check is needed because mouse listeners still receive presses on a disabled
		// button; it reads the model, which the checks above enable and disable. Disabling the
		// button before firing stops a second press from sending a duplicate AddNewUserEvent
		// while the first is pending.
		registration.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (registration.getModel().isEnabled()) {
					registration.setEnabled(false);
					DtoUser dto = new DtoUser();
					dto.setLogin(textLogin.getText().trim());
					dto.setPassword(textPassword.getText());
					dto.setEmail(textEmail.getText().trim().toLowerCase());
					eventDispatcher.fireEvent(new AddNewUserEvent(this, dto));
				} else {
					checkAll();
				}
			}
		});
		// Clicking anywhere on the form panel re-runs validation to refresh the message and the
		// button state.
		panel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				checkAll();
			}
		});
		// A non-null info string is treated as a failed registration: it is shown in red and the
		// button, disabled when the request was sent, is enabled again. A null info hides the
		// dialog.
		eventDispatcher.addListener(CompliteNewUserEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				CompliteNewUserEvent compliteNewUserEvent = (CompliteNewUserEvent) appEvent;
				String info = compliteNewUserEvent.getInfo();
				if (info != null) {
					infoLabel.setText("<html><div color=red>" + compliteNewUserEvent.getInfo() + "</div></html>");
					registration.setEnabled(true);
				} else {
					setVisible(false);
				}

			}
		});
		// Fields sit in rows 1 to 8 of a two-column grid and span both columns; the checkbox panel
		// and infoLabel follow, and the two buttons share row 11 at opposite corners.
		panel.add(labelLogin, new GridBagConstraints(0, 1, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), 0, 0));
		panel.add(textLogin, new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(1, 15, 0, 15), 0, 0));
		panel.add(labelEmail, new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), 0, 0));
		panel.add(textEmail, new GridBagConstraints(0, 4, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(1, 15, 0, 15), 0, 0));
		panel.add(labelPassword, new GridBagConstraints(0, 5, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), 0, 0));
		panel.add(textPassword, new GridBagConstraints(0, 6, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(1, 15, 0, 15), 0, 0));
		panel.add(labelRepeat, new GridBagConstraints(0, 7, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 15), 0, 0));
		panel.add(textRepeat, new GridBagConstraints(0, 8, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(1, 15, 0, 15), 0, 0));

		panel.add(panelForCheckBox, new GridBagConstraints(0, 9, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(5, 15, 5, 15), 0, 0));
		panel.add(infoLabel, new GridBagConstraints(0, 10, 2, 1, 1, 1, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 15), 0, 0));
		panel.add(cancel, new GridBagConstraints(0, 11, 1, 1, 1, 1, GridBagConstraints.LAST_LINE_START,
				GridBagConstraints.NONE, new Insets(0, 15, 10, 0), 0, 0));
		panel.add(registration, new GridBagConstraints(1, 11, 1, 1, 1, 1, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.NONE, new Insets(0, 7, 10, 15), 0, 0));
		// Runs once before display. With every field empty, checkLogin fails first, so the label
		// reads the login prompt and the button starts disabled.
		checkAll();

		setRestPanel(panel);
	}

	/**
	 * Returns true (invalid) when the repeat is empty or differs from the password field's current
	 * text.
	 */
	protected boolean checkRepeatPassword() {
		String text = textRepeat.getText();
		if (text.equals("")) {
			infoLabel.setText("Повторите пароль");
			repaint();
			return true;
		}
		if (!text.equals(textPassword.getText())) {
			infoLabel.setText("Пароли не совпадают");
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * Returns true for an empty password or one longer than 255 characters, so exactly 255
	 * characters is accepted.
	 */
	protected boolean checkPassword() {
		String text = textPassword.getText();
		if (text.equals("")) {
			infoLabel.setText("Введите пароль");
			repaint();
			return true;
		}
		if (text.length() > 255) {
			infoLabel.setText("Пароль больше 255 смволов");
			repaint();
			return true;
		}

		return false;
	}

	/**
	 * Returns true for an empty value, a value over 255 characters, or one
	 * RegexTools.isEmailCorrect rejects; the length and regex failures show the same message.
	 */
	protected boolean checkEmail() {
		String text = textEmail.getText();
		if (text.equals("")) {
			infoLabel.setText("Введите email");
			repaint();
			return true;
		}
		if (text.length() > 255) {
			infoLabel.setText("Введите правильный email");
			repaint();
			return true;
		}
		if (!RegexTools.isEmailCorrect(textEmail.getText())) {
			infoLabel.setText("Введите правильный email");
			repaint();
			return true;
		}
		return false;
	}

	/**
	 * Returns false only for a non-empty login shorter than 255 characters: a 254-character login
	 * passes, while a 255-character one gets the length message.
	 */
	protected boolean checkLogin() {
		String text = textLogin.getText();
		if (!text.equals("")) {
			int length = text.length();
			if (length < 255)
				return false;
			infoLabel.setText("Логин больше 255 символов");
			repaint();
			return true;
		}
		infoLabel.setText("Введите логин");
		repaint();
		return true;
	}

	/**
	 * The || chain stops at the first failing check, so later checks neither run nor overwrite
	 * infoLabel. For example, with a valid login and an empty email, checkEmail sets its message
	 * and the password checks are skipped. The licence message appears only once all four fields
	 * pass.
	 */
	protected void checkAll() {
		String errorMessage = "";
		if (checkLogin() || checkEmail() || checkPassword() || checkRepeatPassword()) {
			mistake = true;
		} else if (!license.isSelected()) {
			mistake = true;
			infoLabel.setText("Ознакомьтесь с правилами");
		} else {
			mistake = false;
			infoLabel.setText("");
		}
		// Sets the model rather than the button, because the registration mouse listener reads the
		// model's enabled flag to decide whether to submit.
		registration.getModel().setEnabled(!mistake);
		repaint();
	}

	/**
	 * Creates a new HelpDialog on every call, owned by this dialog's parent window, and opens it
	 * on the requested section. For example, on a 1920x1080 screen the 640x690 window is placed at
	 * x = (1920 - 640) / 2 = 640 and y = (1080 - 690) / 2 = 195.
	 */
	protected void createHelpDialog(HelpButtons type) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int widthHelp = 640;
		int heightHelp = 690;
		helpdialog = new HelpDialog(parent, widthHelp, heightHelp, eventDispatcher,
				PlatformProvider.getCurrentPlatform(), new DialogListener() {

					@Override
					public void clickButton3() {
					}

					@Override
					public void clickButton2() {
					}

					// Only the first button closes the help window; it also clears the field so
					// the next link click builds a fresh dialog.
					@Override
					public void clickButton1() {
						helpdialog.setVisible(false);
						helpdialog = null;
					}
				});
		helpdialog.setBounds((screenSize.width - widthHelp) / 2, (screenSize.height - heightHelp) / 2, widthHelp,
				heightHelp);
		helpdialog.selectType(type);
		helpdialog.setVisible(true);
	}
}
