/*
 * Wraps this panel in a scroll pane with an always-shown vertical bar, no horizontal bar and
 * 16-pixel unit steps, and returns the scroll pane as the view to embed.
 */
package biz.cyridor.client.view.letters;

import java.awt.Component;

import javax.swing.JScrollPane;

public class LetterViewScrollPane extends LettersViewPanel {

	private static final long serialVersionUID = -563272251419159970L;

	protected JScrollPane scrollPane = new JScrollPane(
			this,
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
			);

	public LetterViewScrollPane() {
		super();
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
	}

	@Override
	public Component getView() {
		return scrollPane;
	}

}
