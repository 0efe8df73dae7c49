package biz.cyridor.client.view.letters;

import biz.cyridor.client.view.WaitComponentWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class LetterDescViewScrollPane extends LetterViewScrollPane {
	private static final long serialVersionUID = 8495009137496291876L;

	/**
	 * Height of the fixed part above the text panes. It is added back whenever the width changes
	 * and the heights are recomputed.
	 */
	protected double staticHeight = 0d;
	protected List<JEditorPane> labels;

	/**
	 * Starting width. The first paint at any other width triggers the height recomputation.
	 */
	protected int widthScrollPane = 343;
	protected JPanel mainBoxPanel;

	protected WaitComponentWrapper waitLayer = new WaitComponentWrapper();

	public LetterDescViewScrollPane() {
		super();
		mainBoxPanel = new JPanel();
		labels = new LinkedList<JEditorPane>();

		scrollPane = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER) {
			private static final long serialVersionUID = 2609705517289494593L;
			
			public void paint(Graphics g) {
				// Recalculate the content height whenever the visible width changes
				int width = scrollPane.getWidth() - 30;
				if (widthScrollPane != width) {
					widthScrollPane = width;

					double h = 0d;

					for (JEditorPane l : labels) {
						h += getFixedWidth(l, widthScrollPane);
					}

					Dimension size = new Dimension(widthScrollPane, new Double(staticHeight + h
							+ 30).intValue());
					mainBoxPanel.setPreferredSize(size);

					scrollPane.setPreferredSize(size);
				}

				super.paint(g);
			}
		};
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		waitLayer.warpComponent(scrollPane);
	}

	public Component getView() {
		return waitLayer;
	}

	/**
	 * Clearing the preferred size and giving a very tall size makes the pane report its wrapped
	 * height for that width. The component keeps the new size afterwards.
	 */
	public static int getFixedWidth(JComponent c, int width) {
		c.setPreferredSize(null);
		c.setSize(new Dimension(width, Short.MAX_VALUE));
		Dimension size = c.getPreferredSize();

		return size.height;
	}
}
