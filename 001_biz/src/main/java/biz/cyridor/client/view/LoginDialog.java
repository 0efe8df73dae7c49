/*
 * Login dialog whose Ok button and Enter key build a DtoLogin from the two fields and fire it as a
 * LoginEvent through the shared EventDispatcher. The dialog never reads a login result directly:
 * it listens for ModelChangeEvent and hides itself once the model holds a login. A link opens a
 * PasswordRecoveryDialog, and Cancel and the base dialog's close button both just hide the dialog.
 * All components are placed with absolute bounds on a null-layout panel.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.client.Platform;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.event.ModelChangeEvent;
import biz.cyridor.client.model.Model;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class LoginDialog extends AbstractDialog {

	private static final long serialVersionUID = -8020963855873964971L;
	private JTextField fieldLogin 		= new JTextField("");
	private JPasswordField fieldPassword 	= new JPasswordField("");
	private MyButton loginButton;
	
	/** Вызываемые события */
	private EventDispatcher eventDispatcher;

	public LoginDialog(final Window parent, int width, int height, EventDispatcher pEventDispatcher, final Platform platform, final Model model) {
		super(parent, "Авторизация", width, height, true, platform);
		eventDispatcher = pEventDispatcher;
		
		JPanel rootPanel = new JPanel();
		
		// With a null layout every child needs explicit bounds, and the 260x185 size must enclose
		// them; the buttons end at y 165.
		Dimension dimension = new Dimension(260, 185);
		rootPanel.setPreferredSize(dimension);
		rootPanel.setSize(dimension);
		rootPanel.setLayout(null);
		
		Font textFont = PTSansFont.REGULAR.getFont(14);
		Font linkFont = PTSansFont.REGULAR.getFont(12);
		
		JLabel login = new JLabel("Логин");
		login.setName("Label.TagEditor");
		login.setFont(textFont);
		login.setBounds(20, 14, 50, 24);
		
		fieldLogin.setName("TextField.White");
		fieldLogin.setFont(textFont);
		// Default credentials come from PlatformProvider's current platform, not from the platform
		// argument passed to this constructor.
		fieldLogin.setText(PlatformProvider.getCurrentPlatform().getDefaultLogin());
		fieldLogin.setBounds(20, 33, 220, 24);
		
		JLabel password = new JLabel("Пароль");
		password.setName("Label.TagEditor");
		password.setFont(textFont);
		password.setBounds(20, 66, 50, 24);
		
		fieldPassword.setName("PasswordField.White");
		fieldPassword.setFont(textFont);
		fieldPassword.setText(PlatformProvider.getCurrentPlatform().getDefaultPassword());
		fieldPassword.setBounds(20, 85, 220, 24);
		
		MyLink forgot = new MyLink(null, "Забыли пароль?");
		forgot.setFont(linkFont);
		forgot.setBounds(20, 111, 100, 20);
		forgot.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// Centres the recovery dialog on the screen; for example, a 1920x1080 screen gives
				// x = (1920-280)/2 = 820 and y = (1080-241)/2 = 419, using integer division.
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
				int width = 280;
				int height = 241;
				PasswordRecoveryDialog dialog = new PasswordRecoveryDialog(
						parent, width, height, eventDispatcher);
				dialog.setBounds(
						(int)(screenSize.getWidth() - width) / 2,
						(int)(screenSize.getHeight() - height) / 2, 
						width, height);
				dialog.setVisible(true);
			}
		});
		
		MyButton cancelButton = new MyButton("Отмена");
		cancelButton.setName("Button.Black");
		cancelButton.setFont(textFont);
		cancelButton.setBounds(20, 141, 105, 24);
		
		loginButton = new MyButton("Ок");
		loginButton.setName("Button.Green");
		loginButton.setFont(textFont);
		loginButton.setBounds(135, 141, 105, 24);
		
		rootPanel.add(login);
		rootPanel.add(fieldLogin);
		rootPanel.add(password);
		rootPanel.add(fieldPassword);
		rootPanel.add(forgot);
		rootPanel.add(cancelButton);
		rootPanel.add(loginButton);
		forgot.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
		});
		
		// Runs on every key release in either field: the button is enabled while both texts are
		// under 255 characters, so 254 enables it and 255 disables it.
		KeyAdapter keyAdapter = new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				if (fieldLogin.getText().length() < 255 && fieldPassword.getText().length() < 255) {
					loginButton.setEnabled(true);
				} else {
					loginButton.setEnabled(false);
				}
			}
		};
		
		fieldLogin.addKeyListener(keyAdapter);
		fieldPassword.addKeyListener(keyAdapter);
		
		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				
				// Needed because Enter in the password field calls this listener directly,
				// bypassing the button's disabled state.
				if (!loginButton.isEnabled()) {
					return;
				}
				DtoLogin dto = new DtoLogin();
				// The login is trimmed but the password is sent as typed, so spaces in a password
				// are kept.
				dto.setLogin(fieldLogin.getText().trim());
				dto.setPassword(fieldPassword.getText());
				// The event source is this anonymous listener, not the dialog.
				eventDispatcher.fireEvent(new LoginEvent(this, dto));
			}
		};
		
		loginButton.addActionListener(actionListener);
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// WHEN_FOCUSED means Enter submits only while the password field has focus; Enter in the
		// login field does nothing.
		fieldPassword.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_FOCUSED);
		
		ActionListener closeListener = new ActionListener() {
        	
            @Override
            public void actionPerformed(ActionEvent event) {
            	setVisible(false);
            }
        };
        getCloseButton().addActionListener(closeListener);
		cancelButton.addActionListener(closeListener);
		
		setRestPanel(rootPanel);
		
		// Every model change is checked, and the dialog hides only when the model has a non-null
		// login, so a failed attempt leaves it open.
		eventDispatcher.addListener(ModelChangeEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				if(model.getLogin() != null){
					setVisible(false);
				}
			}
		});
		
	}
	
}
