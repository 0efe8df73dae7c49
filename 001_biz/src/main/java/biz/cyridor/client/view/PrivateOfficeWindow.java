/*
 * Builds a two-column grid of caption and value labels from the model's login and the statistics
 * object, then makes the title-bar close button hide the window.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.content.dto.DtoUserStatistics;
import biz.cyridor.client.Platform;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.Model;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The user's statistics in a small window: login, downloaded and uploaded gigabytes and rating,
 * laid out like ProfilePage. The event dispatcher is taken for the caller's sake and not used.
 */
public class PrivateOfficeWindow extends AbstractDialog {

	private static final long serialVersionUID = 2787958720394581124L;

	/**
	 * This is the number of bytes in a gigabyte as a float. For example, 1610612736 / GIGABYTE =
	 * 1.5, which is shown as "1.50".
	 */
	private static final float GIGABYTE = 1024f * 1024f * 1024f;

	public PrivateOfficeWindow(Window parent, String title, int width, int height, boolean closeButton,
			Platform platform, EventDispatcher eventDispatcher, Model model, DtoUserStatistics statistics) {
		super(parent, title, width, height, closeButton, platform);

		Font font = PTSansFont.REGULAR.getFont(13);
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// If there is no login in the model, the user cell shows an empty string rather than
		// failing.
		String[][] rows = {
				{ "Пользователь:", model.getLogin() == null ? "" : model.getLogin().getLogin() },
				{ "Скачал (ГБ):", gigabytes(statistics.getDownloaded()) },
				{ "Отдал (ГБ):", gigabytes(statistics.getUploaded()) },
				{ "Рейтинг:", String.format("%.2f", statistics.getRating()) } };
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < 2; j++) {
				JLabel label = new JLabel(rows[i][j]);
				label.setFont(font);
				// The column index doubles as weightx, so column 0 (captions) gets weight 0 and
				// column 1 (values) gets weight 1 and takes all spare width.
				panel.add(label, new GridBagConstraints(j, i, 1, 1, j, 0, GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
			}
		}
		setRestPanel(panel);

		getCloseButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The window is only hidden, not disposed, so the same instance can be shown
				// again.
				setVisible(false);
			}
		});
	}

	private static String gigabytes(Long bytes) {
		// A null count shows "0" without decimals. String.format uses the default locale, so the
		// decimal separator may be a comma.
		return bytes == null ? "0" : String.format("%.2f", bytes / GIGABYTE);
	}
}
