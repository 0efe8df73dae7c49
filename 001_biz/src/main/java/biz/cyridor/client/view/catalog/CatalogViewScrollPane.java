/*
 * Puts this panel inside a scroll pane that scrolls only vertically, moving 16 pixels per step,
 * and returns that scroll pane as the view.
 */
package biz.cyridor.client.view.catalog;

import java.awt.Component;

import javax.swing.JScrollPane;

public class CatalogViewScrollPane extends CatalogViewPanel {
	private static final long serialVersionUID = -563272251419159970L;

	protected JScrollPane scrollPane = new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);



	public CatalogViewScrollPane() {
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
	}

	public Component getView() {
		return scrollPane;
	}
}
