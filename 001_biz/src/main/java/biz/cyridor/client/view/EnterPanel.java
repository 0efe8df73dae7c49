/*
 * The constructor only creates the greeting label and logout button, without adding them.
 * updateText must then place them and the shared letter button at fixed coordinates in the 240×58
 * panel. Logout only fires a LogoutEvent through the dispatcher and leaves the reaction to its
 * listeners.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.letters.LetterButton;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the greeting for the logged-in user, the letters button and the logout button
 *
 */
public class EnterPanel extends JPanel {

	private EventDispatcher eventDispatcher;

	private JLabel welcomeLabel;

	private LetterButton letterButton;

	private MyButton exitButton;

	public EnterPanel(LetterButton letterButton, EventDispatcher pEventDispatcher) {
		this.eventDispatcher = pEventDispatcher;
		this.letterButton = letterButton;

		Dimension dimension = new Dimension(240, 58);
		setPreferredSize(dimension);
		setSize(dimension);

		// With no layout manager, each child is positioned solely by the setBounds calls in
		// updateText.
		setLayout(null);

		welcomeLabel = new JLabel();
		welcomeLabel.setFont(PTSansFont.REGULAR.getFont(11));
		welcomeLabel.setName("Label.Authorized");

		exitButton = new MyButton("Выход");
		exitButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				eventDispatcher.fireEvent(new LogoutEvent(this));
			}
		});

	}

	public void updateText(Model model) {
		// Clears the panel first, so repeated calls re-add the same three components without
		// duplicates.
		removeAll();

		// Requires a logged-in model, because the name is read through model.getLogin().
		welcomeLabel.setText("Добро пожаловать, " + model.getLogin().getLogin() + "!");
		welcomeLabel.setBounds(9, 10, 215, 15);
		add(welcomeLabel);

		letterButton.setBounds(9, 32, 85, 19);
		add(letterButton);

		exitButton.setBounds(180, 43, 50, 15);
		add(exitButton);

		validate();
		repaint();
	}

}
