package biz.cyridor.client.view.letters;

import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.client.event.letters.LetterIsShownEvent;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.PTSansFont;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class LetterDescription extends LetterDescViewScrollPane {
	private static final long serialVersionUID = 1L;

	protected final static Logger log = LoggerFactory.getLogger(LetterDescription.class);

	protected MessageModel letter;
	protected Long oldLetterInfoId;

	protected Font linkFont;

	protected double heightMainBox;

	public LetterDescription() {
		super();

		setName("Panel.White");

		setLayout(new GridBagLayout());
		scrollPane.getVerticalScrollBar().setName("ScrollBar.White");
		scrollPane.setPreferredSize(new Dimension(100, 10));

		linkFont = PTSansFont.REGULAR.getFont(13);
	}

	public void init() {
		super.init();
	}

	@Override
	protected void update() {
		// Show the wait panel while the letter is still loading
		if (!waitLayer.getWaitPanel().isVisible() && lettersModel.isWaitLetter()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					waitLayer.getWaitPanel().setVisible(true);
				}
			});

			return;
		}

		// Re-selecting the letter that is already shown keeps its content and scroll position, so
		// no rebuild happens.
		oldLetterInfoId = (letter == null ? null : new Long(letter.getId()));
		if (oldLetterInfoId != null && lettersModel.getCurrentLetter() != null
				&& oldLetterInfoId.equals(lettersModel.getCurrentLetter().getId())) {
			return;
		}

		letter = lettersModel.getCurrentLetter();
		// Everything is cleared first so the height calculation counts only the panes of the new
		// letter.
		removeAll();
		labels.clear();
		if (letter != null) {
			showLetter();
			if (!letter.isRead()) {
				// Fired only for unread letters. Because the same letter is never rebuilt, it
				// fires once each time a letter is opened.
				eventDispatcher.fireEvent(new LetterIsShownEvent(this, letter.getId()));
			}
		} else if (!lettersModel.getMessagesMapById().isEmpty()) {
			// The prompt appears only when letters exist and none is selected. With no letters the
			// panel stays empty.
			addFoundNothing();
		}

		super.update();

		// Deferred so the reset happens after the layout pass triggered by the rebuild.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				scrollPane.getVerticalScrollBar().setValue(0);
			}
		});

		// Hidden only once loading has finished; the change is deferred to the event thread.
		if (waitLayer.getWaitPanel().isVisible() && !lettersModel.isWaitLetter()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					waitLayer.getWaitPanel().setVisible(false);
				}
			});
		}
	}

	protected void showLetter() {
		mainBoxPanel.removeAll();

		// The same 30 pixel margin as in the width recalculation on paint, so both calculations
		// agree.
		int widthMainBoxPanel = scrollPane.getWidth() - 30;

		mainBoxPanel.setLayout(new BoxLayout(mainBoxPanel, BoxLayout.Y_AXIS));

		add(mainBoxPanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE, 1, 1, 0.2, 0.2,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0,
				0));

		// Matches the top inset of 10 used for mainBoxPanel. staticHeight keeps this fixed part
		// for recalculation on resize.
		heightMainBox = 10d;
		// Static components
		staticHeight = heightMainBox;

		MessageTypeEnum messageType = letter.getMessageType();
		// Letters sent to everyone show their title in bold above the message body.
		if (MessageTypeEnum.FOR_ALL_CLIENTS == messageType
				|| MessageTypeEnum.FOR_ALL_USERS == messageType) {
			String text = letter.getTitle();
			if (text != null) {
				JEditorPane textDisplayer = new JEditorPane();
				textDisplayer.setContentType("text/html");
				// The two line breaks put space below the title and are included in the measured
				// height.
				textDisplayer.setText(text + "<br><br>");
				textDisplayer.setFont(PTSansFont.BOLD.getFont(14));
				textDisplayer.setEditable(false);

				labels.add(textDisplayer);
				heightMainBox += getFixedWidth(textDisplayer, widthMainBoxPanel);

				JPanel panel = new JPanel();
				panel.setLayout(new GridBagLayout());

				panel.add(textDisplayer, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 18, 0,
								0), 0, 0));

				mainBoxPanel.add(panel);
			}
		}

		String text = letter.getMessage();
		if (text != null) {
			JEditorPane textDisplayer = new JEditorPane();
			textDisplayer.setContentType("text/html");
			textDisplayer.setText(text);
			textDisplayer.setFont(linkFont);
			textDisplayer.setEditable(false);

			labels.add(textDisplayer);
			heightMainBox += getFixedWidth(textDisplayer, widthMainBoxPanel);

			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());

			panel.add(textDisplayer, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 18, 0, 0),
					0, 0));

			mainBoxPanel.add(panel);
		}

		// The box height is the sum of the measured parts. Example: 10 + 24 for the title + 80 for
		// the message = 114.
		Dimension sizeMainBox = new Dimension(widthMainBoxPanel, new Double(heightMainBox)
				.intValue());
		mainBoxPanel.setPreferredSize(sizeMainBox);
		mainBoxPanel.add(new Box.Filler(new Dimension(1, 1), sizeMainBox, sizeMainBox));
	}

	private void openLink(String text) {
		if (Desktop.isDesktopSupported()) {
			try {
				URI uri = new URI(text);
				if (uri != null) {
					Desktop.getDesktop().browse(uri);
				}
			} catch (IOException e) {
				log.error("Cannot open link", e);
			} catch (URISyntaxException e) {
				log.error("Cannot open link", e);
			}
		}
	}

	private void addFoundNothing() {
		String text = "Выберите письмо";
		JLabel label = new JLabel(text);
		label.setIcon(new ImageIcon(FirstView.loadImage("arrow_to_right.png")));
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setHorizontalTextPosition(JLabel.RIGHT);
		label.setVerticalTextPosition(JLabel.BOTTOM);

		Dimension size = new Dimension(250, 17);
		label.setPreferredSize(size);
		label.setSize(size);
		label.setFont(PTSansFont.REGULAR.getFont(14));

		add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 20, 0), 0, 0));
	}

	/**
	 * Like getFixedWidth, but pins the preferred size to the given width and the wrapped height.
	 */
	public static void setFixedWidth(JComponent c, int width) {
		c.setPreferredSize(null);
		c.setSize(new Dimension(width, Short.MAX_VALUE));
		Dimension size = c.getPreferredSize();

		c.setPreferredSize(new Dimension(width, size.height));
	}
}
