/*
 * Shows a list of editor panes in a vertical scroll pane whose content height follows the visible
 * width, with a wait layer around the scroll pane as the view. Whenever the width changes, paint
 * lays out each pane in labels at the new width. It adds their heights to staticHeight plus 30 and
 * sets that as the preferred size before painting.
 */
package biz.cyridor.client.view.catalog;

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

public class CatalogDescViewScrollPane extends CatalogViewScrollPane {
	private static final long serialVersionUID = 8495009137496291876L;

	protected double staticHeight = 0;
	protected List<JEditorPane> labels;
	/**
	 * Holds the last width used for layout; paint redoes the layout only when the current width
	 * differs from it.
	 */
	protected int widthScrollPane = 343;

	protected JPanel mainBoxPanel = new JPanel();

	protected WaitComponentWrapper waitLayer = new WaitComponentWrapper();

	public CatalogDescViewScrollPane() {
		labels = new LinkedList<JEditorPane>();

		// Replaces the scroll pane built by the superclass, so getView must return the wrapper
		// around this one.
		scrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER) {
			private static final long serialVersionUID = 2609705517289494593L;

			// Recomputes the preferred size of the content when the available width changes
			@Override
			public void paint(Graphics g) {
				// Leaves 30 pixels of the scroll pane width unused, so a 400-pixel scroll pane
				// lays its content out at 370.
				int width = scrollPane.getWidth() - 30;

				if ((widthScrollPane != width) ) {
					widthScrollPane = width;
					double height = 0;
					for (JEditorPane edit : labels) {
						height += getFixedWidth(edit, widthScrollPane);
					}
					Dimension dimension = new Dimension(widthScrollPane, new Double(staticHeight + height + 30).intValue());
					mainBoxPanel.setPreferredSize(dimension);

					scrollPane.setPreferredSize(dimension);
				}

				super.paint(g);
			}

		};

		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		// The wrapper is built around the scroll pane, not around this panel.
		waitLayer.warpComponent(scrollPane);
	}


	@Override
	public Component getView() {
		return waitLayer;
	}

	/**
	 * Clears any fixed preferred size so the component works it out again, then gives it the
	 * target width with a very large height. The returned preferred height is the height its
	 * content needs at that width.
	 */
	public static int getFixedWidth(JComponent component, int desiredWidth) {
		component.setPreferredSize(null);
		component.setSize(new Dimension(desiredWidth, Short.MAX_VALUE));
		Dimension newDimension = component.getPreferredSize();
		return newDimension.height;
	}

}
