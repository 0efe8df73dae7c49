package biz.cyridor.client.view.letters;

import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.letters.LetterSelectEvent;
import biz.cyridor.client.model.catalog.LettersModel;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LetterElement extends JPanel {
	public final static int HEIGHT = 71;

	private final static Logger log = LoggerFactory.getLogger(LetterElement.class);

	private static final long serialVersionUID = 1L;

	private EventDispatcher eventDispatcher;

	private MessageModel letter;
	private LettersModel lettersModel;

	private MouseAdapter mouseAdapter;

	private JLabel timeLabel;
	private JTextPane description;

	private Font font;
	private Font fontBold;
	private Font font13;
	private Font font13Bold;

	/**
	 * Leaves the dispatcher, model, labels and fonts null. Every other method needs the
	 * two-argument constructor.
	 */
	public LetterElement() {
	}

	public LetterElement(EventDispatcher eventDispatcher, LettersModel lettersModel) {
		this.eventDispatcher = eventDispatcher;
		this.lettersModel = lettersModel;

		setName("Panel.ContentElement");
		setLayout(new GridBagLayout());

		font = PTSansFont.REGULAR.getFont(12);
		font13 = PTSansFont.REGULAR.getFont(13);
		fontBold = PTSansFont.BOLD.getFont(12);
		font13Bold = PTSansFont.BOLD.getFont(13);

		timeLabel = new JLabel();
		timeLabel.setVerticalAlignment(JLabel.TOP);
		timeLabel.setVerticalTextPosition(JLabel.TOP);
		timeLabel.setPreferredSize(new Dimension(50, 17));
		timeLabel.setFont(font);

		description = new JTextPane();
		description.setPreferredSize(new Dimension(50, 30));
		// A negative top inset pulls the text 3 pixels up toward the time label.
		description.setBorder(BorderFactory.createEmptyBorder(-3, 0, 0, 0));
		description.setName("TextPane.BlackText");
		description.setEditable(false);
		description.setFont(font13);

		add(timeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 9, 0, 5), 0, 0));
		add(description, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 9, 5, 5), 0, 0));

		registerMouseListener();
	}

	private void registerMouseListener() {
		mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Left button only. Cleared elements have no letter and fire nothing.
				if (SwingUtilities.isLeftMouseButton(e) && letter != null) {
					eventDispatcher.fireEvent(new LetterSelectEvent(LetterElement.this,
							letter.getId()));
				}
			}
		};

		// Added to the children as well, because presses over the text pane or time label go to
		// those components and never reach the panel.
		addMouseListener(mouseAdapter);
		description.addMouseListener(mouseAdapter);
		timeLabel.addMouseListener(mouseAdapter);
	}

	public JTextPane getDescription() {
		return description;
	}

	/**
	 * Only the text, the letter and the panel name are reset. The fonts keep the previous read or
	 * unread style.
	 */
	public void clear() {
		description.setText("");
		timeLabel.setText("");

		letter = null;
		setName("Panel.ContentElement");

		description.repaint();
	}

	/**
	 * Shows the time and the title or message of the given letter.
	 * 
	 * @param letterInfo
	 */
	public void setLetterInfo(MessageModel letterInfo) {
		this.letter = letterInfo;

		if (letterInfo != null) {
			// The style is applied before the text is set.
			setSelectedStyle();

			setTimeText(letter.getTime());
			MessageTypeEnum messageType = letter.getMessageType();
			if (MessageTypeEnum.FOR_ALL_CLIENTS == messageType
					|| MessageTypeEnum.FOR_ALL_USERS == messageType) {
				setDescriptionText(letter.getTitle());
			} else {
				setDescriptionText(letter.getMessage());
			}
		} else {
			// An empty element gets a fixed placeholder size. Text from an earlier letter is not
			// cleared here.
			setPreferredSize(new Dimension(10, 60));
		}
	}

	/**
	 * Selected style depends on {@link LettersModel#getCurrentLetterId()}
	 */
	public synchronized void setSelectedStyle() {
		// Without a letter there is no style to change
		if (letter == null) {
			return;
		}
		Long currentLetterId = lettersModel.getCurrentLetterId();
		if (currentLetterId != null && letter.getId().equals(currentLetterId)) {
			// The selected letter gets the blue panel but keeps its current fonts. Only unselected
			// letters switch between regular and bold.
			setName("Panel.Blue");
		} else {
			setName("Panel.ContentElement");
			if (letter.isRead()) {
				timeLabel.setFont(font);
				description.setFont(font13);
			} else {
				timeLabel.setFont(fontBold);
				description.setFont(font13Bold);
			}
		}
	}

	/**
	 * Comparing of inner letter with object.
	 * 
	 * @param another
	 * @return true if both letters and their ids are not null and the ids are equal<br>
	 *         false otherwise
	 */
	public boolean isContainsContent(MessageModel another) {
		if (letter == null || another == null) {
			return false;
		}

		if (letter.getId() == null || another.getId() == null) {
			return false;
		}

		return letter.getId().equals(another.getId());
	}

	public void setTimeText(Long time) {
		if (time != null) {
			// A new formatter on every call, because SimpleDateFormat is not thread-safe. It uses
			// the default time zone. A null time leaves the previous text in place.
			SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			timeLabel.setText(formatter.format(new Date(time)));
		}
	}

	public void setDescriptionText(String name) {
		description.setText(name);
	}

	/**
	 * Set the read property of the inner {@link MessageModel} object
	 * 
	 * @param read
	 */
	public void setRead(boolean read) {
		if (letter != null) {
			// This changes the letter object held by this element and does not restyle it. Call
			// setSelectedStyle to update the fonts.
			letter.setRead(read);
		}
	}
}
