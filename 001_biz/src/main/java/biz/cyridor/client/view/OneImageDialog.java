/*
 * A SimpleDialog that shows a single image with the answer buttons below it. The constructor
 * builds a gallery panel with the image row and the base dialog's buttons and sets it in place of
 * the base body. setNewPicture later changes the title and the image on the same label.
 */
package biz.cyridor.client.view;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Диалог просмотра одного изображения.
 *
 */
public class OneImageDialog extends SimpleDialog {

	private JLabel bigViewerLabel = new JLabel();

	public OneImageDialog(Window parent, String title, int width, int height, String text, String textAction, BufferedImage bigImage,
			TypeAnswerButton buttonNo, TypeAnswerButton buttonClose, TypeAnswerButton buttonCancel,
			DialogListener listener) {
		super(parent, title, width, height, text, textAction, buttonNo, buttonClose, buttonCancel, listener);

		if (bigImage != null) {
			// A sub-image covering the full bounds shares its pixel data with the source, so later
			// drawing on the source also shows in the icon.
			ImageIcon bigImageIcon = new ImageIcon(bigImage.getSubimage(0, 0, bigImage.getWidth(), bigImage.getHeight()));
			bigViewerLabel.setIcon(bigImageIcon);
		}

		JPanel topPanel = new JPanel();
		topPanel.setName("Panel.Gallery");
		bigViewerLabel.setVerticalAlignment(SwingConstants.TOP);
		bigViewerLabel.setHorizontalAlignment(SwingConstants.CENTER);

		topPanel.setLayout(new GridBagLayout());

		// Reached when bigImage was null; the label then shows an error text instead.
		if (bigViewerLabel.getIcon() == null) {
			bigViewerLabel.setText("Неверный формат изображения.");
		}

		// Weightx 0 and weighty 0.2 keep the image at its natural size, anchored at the top.
		topPanel.add(bigViewerLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0.2,
				GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));

		// The image replaces the question panel; the answer buttons move under it.
		removeRestPanel();
		topPanel.add(buttons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 5), 0, 0));
		this.setRestPanel(topPanel);
	}

	/**
	 * A null image keeps the previous icon. No validate or repaint is called here.
	 */
	public void setNewPicture(String title, BufferedImage bigImage) {
		setTitleDialog(title);
		if (bigImage != null) {
			ImageIcon bigImageIcon = new ImageIcon(bigImage.getSubimage(0, 0, bigImage.getWidth(), bigImage.getHeight()));
			bigViewerLabel.setIcon(bigImageIcon);
		}
	}
}
