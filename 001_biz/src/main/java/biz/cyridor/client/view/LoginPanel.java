/*
 * Compact login strip with login and password fields, a login button, registration and
 * password-recovery buttons, and a LetterButton supplied by the caller. The constructor only
 * creates and wires the components; nothing is added to the panel until updatePanel places them at
 * fixed positions, so that call must come before the panel can show anything. Submitting, by the
 * button or by Enter in the password field, fires a LoginEvent with a DtoLogin through the shared
 * EventDispatcher. updateButton ties the button's enabled state to the model's waiting flag.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.letters.LetterButton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class LoginPanel extends JPanel {

	private JTextField fieldLogin 		= new JTextField("");
	private JPasswordField fieldPassword 	= new JPasswordField("");
	private MyButton loginButton;
	private LetterButton letterButton;
	private EventDispatcher eventDispatcher;
	/**
	 * A snapshot of the parent window's bounds taken in the constructor, used later to centre the
	 * registration dialog over the parent.
	 */
	private Rectangle bounds;
	private Model model;
	private MyButton registerButton;
	private MyButton helpButton;

	public LoginPanel(final Window parent, final Model model, 
			LetterButton letter, EventDispatcher pEventDispatcher) {
		this.model = model;
		this.letterButton = letter;
		this.bounds = parent.getBounds();
		this.eventDispatcher = pEventDispatcher;
		
		Dimension dimension = new Dimension(240, 58);
		setPreferredSize(dimension);
		setSize(dimension);
		setLayout(null);
		
		Font textFont = PTSansFont.REGULAR.getFont(12);
		
		loginButton 	= new MyButton("Войти");
		registerButton 	= new MyButton("Регистрация");
		helpButton = new MyButton("Забыли пароль?");
		
		fieldLogin.setName("TextField.Login");
		fieldLogin.setFont(textFont);
		fieldLogin.setMinimumSize(new Dimension(85, 22));
		fieldLogin.setText(PlatformProvider.getCurrentPlatform().getDefaultLogin());
		PlatformProvider.getCurrentPlatform().setTextFieldProperty(fieldLogin);
		
		// Same length rule as the dialog: the login button is enabled only while both fields hold
		// fewer than 255 characters, rechecked on each key release.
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
		
		fieldPassword.setText(PlatformProvider.getCurrentPlatform().getDefaultPassword());
		fieldPassword.addKeyListener(keyAdapter);
		PlatformProvider.getCurrentPlatform().setTextFieldProperty(fieldPassword);
		registerButton.setHorizontalAlignment(SwingConstants.LEFT);
		helpButton.setHorizontalAlignment(SwingConstants.LEFT);
		registerButton.setFont(textFont);
		helpButton.setFont(textFont);
		
		loginButton.setName("Button.Enter");
		loginButton.setFont(textFont);
		loginButton.setFont(PTSansFont.REGULAR.getFont(12));

		// Opened from a mouse click rather than an action listener, so it reacts to clicks only,
		// centred on the screen like in LoginDialog.
		helpButton.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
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
		
		registerButton.addActionListener(new ActionListener() {
        	
            @Override
            public void actionPerformed(ActionEvent e) {
            	int width = 270;
            	int height = 385;
            	// Centres over the stored parent bounds; for example, a parent at x 100, y 50,
            	// size 800x600 gives x = 100 + 265 = 365 and y = 50 + 107 = 157.
            	int xOnScreen = bounds.x + (bounds.width - width) / 2;
            	int yOnScreen = bounds.y + (bounds.height - height) / 2;
            	
            	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            	
            	double widthScreen = screenSize.getWidth();
            	// 35 pixels are taken off the screen height before the bottom-edge check.
            	double heightScreen = screenSize.getHeight() - 35;
            	
            	// Clamps horizontally: on a 1280-wide screen x 1100 becomes 1280 - 270 - 1 = 1009,
            	// and a negative x becomes 1.
            	if (xOnScreen + width > widthScreen) { // Превысило ширину экрана, сдвигаем назад
            		xOnScreen = (int) (widthScreen - width - 1);
            	} else if (xOnScreen < 0) { // Выходит за левую границу экрана, сдвигаем вперед  
            		xOnScreen = 1;
            	}
            	
            	
            	// Only the bottom edge is checked, so a y above the screen top is left unchanged.
            	if (yOnScreen + height > heightScreen) { // Превысило высоту экрана, сдвигаем назад
            		yOnScreen = (int) (heightScreen - height);
            	}
            	RegistrationDialog newContentDialog = new RegistrationDialog(parent, width, height, eventDispatcher);
				newContentDialog.setBounds(
						xOnScreen, 
						yOnScreen, 
						width, height);
				newContentDialog.setVisible(true);
            }
        });
		
		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Guards the Enter-key path, which reaches this listener even when the button is
				// disabled.
				if (!loginButton.isEnabled()) {
					return;
				}
				DtoLogin dto = new DtoLogin();
				dto.setLogin(fieldLogin.getText().trim());
				dto.setPassword(fieldPassword.getText());
				eventDispatcher.fireEvent(new LoginEvent(this, dto));
			}
		};
		
		loginButton.addActionListener(actionListener);
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		fieldPassword.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_FOCUSED);
		
		
	}
	
	/**
	 * Disables the login button while the model reports it is waiting on a login, and re-enables
	 * it otherwise; this can override the length-based state set by the key listener.
	 */
	public void updateButton() {
		loginButton.setEnabled(!model.isWaitingLogin());
	}
	
	/**
	 * Clears the panel and re-adds every component at fixed coordinates, including the shared
	 * letterButton under the login field; validate and repaint make the new children appear.
	 */
	public void updatePanel() {
		this.removeAll();
		fieldLogin.setBounds(9, 6, 85, 22);
		this.add(fieldLogin);
		fieldPassword.setBounds(99, 6, 85, 22);
		this.add(fieldPassword);
		letterButton.setBounds(9, 32, 85, 19);
		this.add(letterButton);
		registerButton.setBounds(99, 30, 85, 12);
		this.add(registerButton);
		helpButton.setBounds(99, 42, 85, 12);
		this.add(helpButton);
		loginButton.setBounds(186, 6, 44, 20);
		this.add(loginButton);
		this.validate();
		this.repaint();
	}
}
