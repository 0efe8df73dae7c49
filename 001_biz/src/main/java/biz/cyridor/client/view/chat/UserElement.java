/*
 * One user row 30 pixels high: a status icon followed by the user's login.
 */
package biz.cyridor.client.view.chat;

import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.FirstView;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class UserElement extends AbstractViewPanel {

	private JLabel picture;
	private JLabel status;
	private JLabel name;

	public UserElement(DtoUser user) {
		super();
		// A new panel's getWidth() is 0, so only the 30-pixel height takes effect.
		final Dimension dimensionPanel = new Dimension(getWidth(), 30);
		setPreferredSize(dimensionPanel);
		setMinimumSize(dimensionPanel);
		setSize(dimensionPanel);

		setLayout(new GridBagLayout());

		final Dimension pictureDimension = new Dimension(24, 24);
		status = new JLabel();
		Dimension statusDimension = new Dimension(8, 8);
		status.setMinimumSize(statusDimension);
		ImageIcon statusIcon = new ImageIcon(FirstView.loadImage("status_green.png"));
		status.setIcon(statusIcon);
		name = new JLabel(user.getLogin());
		name.setPreferredSize(pictureDimension);
		// Insets of 11 above and below leave 8 of the row's 30 pixels, matching the status label's
		// 8 by 8 minimum.
		this.add(status, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(11, 8, 11, 0), 0, 0));
		// A gridwidth of 0 is REMAINDER, so the name ends the row, and horizontal fill gives it
		// the spare width.
		this.add(name, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
	}

}
