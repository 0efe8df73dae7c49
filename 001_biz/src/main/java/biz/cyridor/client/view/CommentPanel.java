/*
 * Wraps a caller-supplied JEditorPane under a label in a vertically scrolling panel. It caps the
 * pane's text at 255 characters by installing a PlainDocument whose insertString truncates what
 * does not fit.
 */
package biz.cyridor.client.view;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Панель с полем для ввода комментария
 */
public class CommentPanel extends JPanel {
	public CommentPanel(JEditorPane comment, Font labelFont, Font buttonFont) {
		setLayout(new GridBagLayout());

		JLabel commentLabel = new JLabel("Ваш комментарий:");
        commentLabel.setName("Label.Comment");
		commentLabel.setFont(labelFont);
		add(commentLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));

		JScrollPane scrollText = new JScrollPane(comment, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		scrollText.getVerticalScrollBar().setName("ScrollBar.White");

		comment.setName("TextField.White");
		comment.setFont(buttonFont);
		// A preferred width of 10 leaves the actual width to the layout, which stretches the
		// scroll pane with fill BOTH.
		comment.setPreferredSize(new Dimension(10, 120));
		comment.setSize(new Dimension(10, 120));
		// Installing a new document drops any text the pane already held.
		comment.setDocument(new PlainDocument() {
			@Override
			public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
				// Null inserts are ignored rather than passed on.
				if (str == null) {
					return;
				}
				int length = getLength();
				int strLength = str.length();
				if (length + strLength <= 255) {
					super.insertString(offset, str, attr);
				} else {
					// Keeps only what fits: with 250 characters present, a 10 character paste
					// keeps its first 5. Math.max stops the end index going negative, which would
					// make substring throw.
					super.insertString(offset, str.substring(0, Math.max(0, 255 - length)), attr);
				}
			}
		});
		
		// ipady 120 raises the scroll pane's minimum height by 120 pixels, and weighty 1.0 gives
		// it the panel's spare height.
		add(scrollText, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 120));		
	}

}
