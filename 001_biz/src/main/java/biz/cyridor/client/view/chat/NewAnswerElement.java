/*
 * Input panel for a new chat answer: an HTML text pane in a transparent scroll pane, with a smiley
 * button painted at its top right. Pasting rewrites the field through checkCorrectWords. Enter
 * runs the same check, fires SendNewAnswerEvent and clears the field. A press on the painted icon
 * opens SmileySelectorDialog, whose choice is appended to the text.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.chat.SendNewAnswerEvent;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.filter.SmileySelectorDialog;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.text.StrBuilder;

public class NewAnswerElement extends JPanel {

	private JTextPane newAnswer;
	private Image imageSmileys = FirstView.loadImage("button4smiles.png");
	private JScrollPane scrollText;
	private EventDispatcher eventDispatcher;

	public NewAnswerElement(EventDispatcher eventDispatcher) {
		super();
		this.eventDispatcher = eventDispatcher;
		setName("Panel.ChatComment");
		setLayout(new GridBagLayout());

		// The 10-pixel width is only a floor, because the grid constraints below stretch the
		// scroll pane over the panel.
		final Dimension dimensionText = new Dimension(10, 100);
		newAnswer = new JTextPane();
		newAnswer.setContentType("text/html");
		newAnswer.setEditorKit(new HTMLEditorKit());
		newAnswer.setName("TextPane.NewComment");
		newAnswer.setPreferredSize(dimensionText);
		newAnswer.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				int modifiers = e.getModifiers();
				int key = e.getKeyCode();
				// После вставки (Ctrl+V) проверяем текст
				if (modifiers == InputEvent.CTRL_MASK && key == KeyEvent.VK_V) {
					// Reads the plain document text rather than the markup, and setText parses the
					// escaped result back into literal characters.
					try {
						String newText = checkCorrectWords(newAnswer.getDocument().getText(0, newAnswer.getDocument().getLength()));
						newAnswer.setText(newText);
					} catch (BadLocationException ex) {
					}
				} else {
					super.keyReleased(e);
				}
			}
		});
		newAnswer.setDocument(new HTMLDocument() {
			@Override
			public void insertString(int offs, String str, AttributeSet attribute) throws BadLocationException {
				if (str == null) {
					return;
				}
				// Example: with 490 characters present, a 20-character insert exceeds 500, so only
				// 9 are kept and the length stops at 499. An insert reaching exactly 500 is taken
				// whole.
				int currentTextSize = this.getLength();
				if (currentTextSize + str.length() <= 500) {
					super.insertString(offs, str, attribute);
				} else {
					int forInsertLength = 499 - currentTextSize;
					if (forInsertLength > 0) {
						super.insertString(offs, str.substring(0, forInsertLength), attribute);
					}
				}
			}
		});
		newAnswer.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				// The hit box mirrors where the scroll pane paints the icon: 10 pixels from the
				// top and 20 from the right edge, at the icon's size.
				int widthImage = imageSmileys.getWidth(null);
				int heightImage = imageSmileys.getHeight(null);
				int lastWidthPoint = newAnswer.getWidth() - 20;
				int lastHeightPoint = heightImage + 10;
				JScrollBar verticalScrollBar = scrollText.getVerticalScrollBar();
				// The scroll value is the view offset in pixels. Example: value 200 gives delta = 200.
				int delta = verticalScrollBar.getValue();
				// Clicks arrive in text pane coordinates, which shift when scrolling while the
				// icon stays put. Example: a 24-pixel icon at scroll value 0 accepts y from 10 to
				// 34.
				if ((x >= lastWidthPoint - widthImage && x <= lastWidthPoint) && (y >= 10 + delta && y <= lastHeightPoint + delta)) {
					openSmileysDialog(e.getXOnScreen(), e.getYOnScreen());
				}
			}
		});
		final ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				String text = newAnswer.getText();
				if (!text.isEmpty()) {
					String newText;
					try {
						// Whitespace-only input comes back empty, so nothing is fired, but the
						// field is still cleared.
						newText = checkCorrectWords(newAnswer.getDocument().getText(0, newAnswer.getDocument().getLength()));
						if (!newText.isEmpty()) {
							eventDispatcher.fireEvent(new SendNewAnswerEvent(this, newText));
						}
					} catch (BadLocationException e) {
					}
					newAnswer.setText("");
				}
			}
		};
		final KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		// Bound in the pane's own focused input map, Enter sends the answer instead of inserting a
		// line break.
		newAnswer.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_FOCUSED);
		scrollText = new JScrollPane(newAnswer, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
			@Override
			public void paint(Graphics g) {
				// Drawn after the children and in scroll pane coordinates, so the icon lies over
				// the text and does not scroll with it.
				super.paint(g);
				int widthImage = imageSmileys.getWidth(null);
				int heightImage = imageSmileys.getHeight(null);
				int x = this.getWidth() - widthImage - 20;
				int y = 10;
				g.drawImage(imageSmileys, x, y, widthImage, heightImage, null);
			}
		};
		scrollText.getVerticalScrollBar().setName("ScrollBar.White");
		scrollText.setOpaque(false);
		scrollText.getViewport().setOpaque(false);
		scrollText.setPreferredSize(dimensionText);
		scrollText.setMinimumSize(dimensionText);
		scrollText.setSize(dimensionText);
		this.add(scrollText, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
	}

	/**
	 * Trims and then HTML-escapes the text. After every 81st consecutive repeat of the first
	 * character a space is inserted, so "a" x 162 gets a space after the 81st and the 162nd "a". A
	 * leading '/' becomes an entity, and results over 500 characters are cut to 499, or shorter so
	 * that no entity is split.
	 */
	protected String checkCorrectWords(String text) {
		text = text.trim();
		// This escaped value is the fallback: on empty trimmed text charAt(0) throws, the catch
		// keeps this value and the result is "".
		String string = StringEscapeUtils.escapeHtml4(text);
		try {
			final StringBuilder str = new StringBuilder();
			final int numberTo = 80;
			int number = numberTo;
			// Only runs of this first character are counted, and any other character or a space
			// resets the counter.
			Character letter0 = text.charAt(0);
			for (int i = 0; i < text.length(); i++) {
				Character letter = text.charAt(i);
				str.append(letter);
				if (Character.isSpaceChar(letter)) {
					number = numberTo;
				} else if (letter.equals(letter0)) {
					if (number == 0) {
						str.append(" ");
						number = numberTo;
					} else {
						number--;
					}
				} else {
					number = numberTo;
				}
			}
			String string2 = str.toString();
			string = StringEscapeUtils.escapeHtml4(string2);
		} catch (Exception e) {
		}
		if (string.length() > 0) {
			if (string.charAt(0) == '/') {
				string = string.replaceFirst("/", "&#47;");
			}
		}
		if (string.length() > 500) {
			String cut = string.substring(0, 499);
			// Example: if the 499-character cut ends in "&amp", its last '&' lies after its last
			// ';', so the cut stops before the '&'. With no ';' at all, the index -1 also triggers
			// this.
			int amp = cut.lastIndexOf('&');
			if (amp > cut.lastIndexOf(';')) {
				cut = cut.substring(0, amp);
			}
			return cut;
		}
		return string;
	}

	/**
	 * The dialog's bottom right corner is placed at the click point. If it would reach the left
	 * edge, it is shifted just inside it: a 300 wide dialog then gets a left edge of 1.
	 */
	protected void openSmileysDialog(int xOnScreen, int yOnScreen) {
		SmileySelectorDialog dialog = new SmileySelectorDialog() {
			@Override
			protected void onValueSelect(String text) {
				StyledDocument doc = ((StyledDocument) newAnswer.getDocument());
				try {
					// The existing text is escaped so it stays literal when setText parses it as
					// HTML, while the chosen text is appended unescaped and parsed as markup.
					StrBuilder str = new StrBuilder(StringEscapeUtils.escapeHtml4(doc.getText(0, doc.getLength())));
					str.append(" ").append(text).append(" ");
					newAnswer.setText(str.toString());
				} catch (BadLocationException e) {
				}
			}
		};
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		double widthScreen = screenSize.getWidth();
		// Example: on a 1080-pixel screen the limit is 1045, so a click at y 1070 is pulled up to
		// 1045.
		double heightScreen = screenSize.getHeight() - 35;
		int width = dialog.getWidth();
		int height = dialog.getHeight();
		if ((xOnScreen - width) <= 0) {
			xOnScreen = width + 1;
		}
		if (yOnScreen > heightScreen) {
			yOnScreen = (int) heightScreen;
		}
		// A dialog taller than the space above the click is moved down so that its top edge is at
		// 0.
		if ((yOnScreen - height) < 0) {
			yOnScreen = height;
		}
		dialog.setBounds(xOnScreen - width, yOnScreen - height, width, height);
		dialog.setVisible(true);
	}

	public void setFocus() {
		newAnswer.setFocusable(true);
	}

	@Override
	public void setEnabled(boolean enabled) {
		newAnswer.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return newAnswer.isEnabled();
	}

}
