/*
 * An update-available dialog built on SimpleDialog, with an added HTML text pane that shows
 * download progress. Listeners registered at construction fill that pane from
 * DownloadingUpdateEvent and hide the dialog on CloseUpdateDialogEvent. sayWait replaces the rest
 * panel with the textAction message, the buttons and the progress pane. setVisible is passed to
 * the Swing event thread, so calls from any thread, including the event handlers, reach the
 * superclass there.
 */
package biz.cyridor.client.view;

import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.CloseUpdateDialogEvent;
import biz.cyridor.client.event.DownloadingUpdateEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.util.ViewBites;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

public class UpdateDialog extends SimpleDialog {

	private static final long serialVersionUID = 6426740500288603912L;
	private final EventDispatcher eventDispatcher;
	private JTextPane statisticLabel;

	public UpdateDialog(Window parent, int width, int height, String text, String textAction, TypeAnswerButton button1,
			TypeAnswerButton button2, TypeAnswerButton button3, DialogListener listener,
			EventDispatcher eventDispatcher) {
		super(parent, "Доступно обновление", width, height, text, textAction, button1, button2, button3, listener);
		this.eventDispatcher = eventDispatcher;
		statisticLabel = new JTextPane();
		statisticLabel.setContentType("text/html");
		statisticLabel.setEditable(false);
		// The width is read after the superclass constructor has run; a 600-pixel dialog gives a
		// 320 by 34 pane.
		Dimension dimension = new Dimension(getWidth() - 280, 34);
		statisticLabel.setPreferredSize(dimension);
		statisticLabel.setMinimumSize(dimension);
		statisticLabel.setFont(PTSansFont.REGULAR.getFont(13));
		registerListeners();
	}

	@Override
	protected void sayWait() {
		removeRestPanel();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		StringBuilder textQuestion = new StringBuilder("<html><body>");
		textQuestion.append(textAction);
		textQuestion.append("</body></html>");
		question.setText(textQuestion.toString());

		// Buttons are matched by label text: any button whose label equals "Скачать" is disabled,
		// and all others are enabled.
		int size = buttons.getComponentCount();

		for (int i = 0; i < size; i++) {
			// Every component in the buttons panel must be a MyButton; any other type throws
			// ClassCastException here.
			MyButton myButton = (MyButton) buttons.getComponent(i);
			if (!myButton.getText().equals(TypeAnswerButton.DOWNLOAD.getName())) {
				myButton.getModel().setEnabled(true);
			} else {
				myButton.getModel().setEnabled(false);
			}
		}

		panel.add(question,
				new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
						new Insets(5, 10, 5, 10), 0, 0));

		// The buttons and the progress pane share row 1, at opposite anchors: buttons at the line
		// end, progress at the line start.
		panel.add(buttons, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.HORIZONTAL, new Insets(10, 15, 10, 5), 0, 0));
		panel.add(statisticLabel, new GridBagConstraints(0, 1, 1, 2, 1, 1, GridBagConstraints.LAST_LINE_START,
				GridBagConstraints.NONE, new Insets(10, 15, 0, 5), 0, 0));
		setRestPanel(panel);
		repaint();
	}

	/**
	 * The byte counts are formatted by ViewBites, and validate plus repaint make the new text
	 * show.
	 */
	private void updateStatisticLabel(long complited, long total) {
		statisticLabel.setText(
				"Загрузка: " + ViewBites.changeViewBites(complited) + " из " + ViewBites.changeViewBites(total));
		validate();
		repaint();
	}

	private void registerListeners() {
		eventDispatcher.addListener(DownloadingUpdateEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				DownloadingUpdateEvent downloadingUpdateEvent = (DownloadingUpdateEvent) appEvent;
				long complited = downloadingUpdateEvent.getCurrentDownload();
				long total = downloadingUpdateEvent.getTotalDowload();
				updateStatisticLabel(complited, total);
			}
		});

		eventDispatcher.addListener(CloseUpdateDialogEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// Goes through the overridden setVisible, so the hide runs later on the event
				// thread.
				setVisible(false);
			}
		});
	}

	@Override
	public void setVisible(final boolean b) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// UpdateDialog.super reaches the superclass method; a plain setVisible call here
				// would call this override again.
				UpdateDialog.super.setVisible(b);
			}
		});
	}
}
