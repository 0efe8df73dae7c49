/*
 * Panel with a GridBag layout; the constructor loads a 14-point regular font and then runs init,
 * which adds no components.
 */
package biz.cyridor.client.view.settings;

import biz.cyridor.client.view.PTSansFont;

import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class SpeedSettingsPage extends JPanel {

	private Font textFont;

	public SpeedSettingsPage() {
		textFont = PTSansFont.REGULAR.getFont(14);

		setLayout(new GridBagLayout());

		init();
	}

	private void init() {
	}
}
