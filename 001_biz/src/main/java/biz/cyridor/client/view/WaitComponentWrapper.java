package biz.cyridor.client.view;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds one component and, while its WaitPanel is visible, greys it out and draws a turning
 * spinner over it. The WaitPanel only keeps time (angle and fade, "tick" on every step); the
 * drawing is done here.
 */
public class WaitComponentWrapper extends JPanel {

	private static final long serialVersionUID = 4338209318413650071L;

	private final WaitPanel waitPanel = new WaitPanel();

	public WaitComponentWrapper() {
		setLayout(new BorderLayout());
		waitPanel.setVisible(false);
		waitPanel.addPropertyChangeListener("tick", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				repaint();
			}
		});
	}

	public void warpComponent(JComponent component) {
		removeAll();
		add(component, BorderLayout.CENTER);
		revalidate();
	}

	public WaitPanel getWaitPanel() {
		return waitPanel;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (!waitPanel.mIsRunning) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		float fade = (float) waitPanel.mFadeCount / (float) waitPanel.mFadeLimit;

		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f * fade));
		g2.setColor(Color.GRAY);
		g2.fillRect(0, 0, w, h);

		// Twelve spokes around the centre, each one fainter than the one before.
		int s = Math.min(w, h) / 10;
		int cx = w / 2;
		int cy = h / 2;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(Math.max(s / 4, 1), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.setColor(Color.WHITE);
		g2.rotate(Math.toRadians(waitPanel.mAngle), cx, cy);
		for (int i = 0; i < 12; i++) {
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fade * (12 - i) / 12f));
			g2.drawLine(cx + s, cy, cx + s * 2, cy);
			g2.rotate(-Math.PI / 6, cx, cy);
		}
		g2.dispose();
	}
}
