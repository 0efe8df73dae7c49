package biz.cyridor.client.view.letters;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.letters.LetterButtonNeedsUpdate;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.PostConstruct;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Button for letters menu item
 */
@Component
public class LetterButton extends JButton {

	/**
	 * Injected after construction, so it is still null inside the constructor. The click handler
	 * only reads it later, on the event thread.
	 */
	@Autowired
	private Model model;

	@Autowired
	private EventDispatcher eventDispatcher;

	public LetterButton() {
		setName("Button.WhiteText");
		setPreferredSize(new Dimension(85, 19));
		setIcon(new ImageIcon(FirstView.loadImage("letterButton.png")));

		setHorizontalAlignment(JButton.LEFT);
		setHorizontalTextPosition(JButton.RIGHT);
		setVerticalAlignment(JButton.CENTER);

		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				MainMenuItem currentMenuItem = model.getCurrentMenuItem();
				// Clicking while letters is already the current menu item fires nothing, so the
				// section is not reopened.
				if (currentMenuItem == null || MainMenuItem.LETTERS != currentMenuItem) {
					eventDispatcher.fireEvent(new MainMenuClickEvent(this, MainMenuItem.LETTERS));
				}
			}
		});
	}

	@PostConstruct
	private void registerListener() {
		// Registered here rather than in the constructor because the injected dispatcher is not
		// yet set while the constructor runs.
		eventDispatcher.addListener(LetterButtonNeedsUpdate.class, new AppEventViewListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				LetterButtonNeedsUpdate event = (LetterButtonNeedsUpdate) appEvent;
				updateText("" + event.getNotReadLetters());
			}
		});
	}

	/**
	 * A count of zero clears the label. Anything else is shown in parentheses, for example "3"
	 * becomes " (3)". Text that does not parse as a number is shown as it is.
	 */
	private synchronized void updateText(String text) {
		try {
			Integer notReadCount = new Integer(text);
			if (notReadCount == 0) {
				setText("");
				return;
			}
		} catch (Exception e) {
		}
		setText(" (" + text + ")");
	}
}
