/*
 * Turns SimpleDialog's question label and button panel into a progress view. paintProgressBar
 * replaces the inherited content panel with one that holds the text, a 0–100 bar and the buttons,
 * and it disables the buttons. A dispatcher listener passes each update to updateProgressBar. A
 * final 100 sets the closing text, enables the buttons and schedules a hide on the ClientTimer,
 * which hands the hide back to the Swing event thread.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventViewListener;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.ProgressDialogUpdateEvent;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Shows textAction with a progress bar fed by ProgressDialogUpdateEvent. The buttons stay
 * disabled until a value of 100 that is not a sub-task arrives; its text is then shown and the
 * dialog closes itself after CLOSE_DELAY.
 */
public class ProgressDialog extends SimpleDialog {

	private static final long serialVersionUID = 3171683493590931244L;

	/**
	 * This is the delay given to ClientTimer.schedule before the dialog hides itself after the
	 * final update.
	 */
	private static final long CLOSE_DELAY = 3000;

	protected JProgressBar progressBar;
	protected final EventDispatcher eventDispatcher;
	private final ClientTimer clientTimer;

	public ProgressDialog(Window parent, int width, int height, String textAction, ClientTimer clientTimer,
			TypeAnswerButton button1, TypeAnswerButton button2, TypeAnswerButton button3, DialogListener listener,
			EventDispatcher eventDispatcher) {
		// textAction is passed both as the first question and as the waiting text, so pressing
		// button 1 (sayWait) shows the same text.
		super(parent, "Подождите", width, height, textAction, textAction, button1, button2, button3, listener);
		this.clientTimer = clientTimer;
		this.eventDispatcher = eventDispatcher;

		progressBar = new JProgressBar();
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setStringPainted(true);
		progressBar.setFont(PTSansFont.REGULAR.getFont(13));
		progressBar.setPreferredSize(new Dimension(getWidth() - 40, 34));

		// The bar must exist before paintProgressBar adds it to the panel. The listener is
		// registered first, so updates are handled from the moment the dialog is laid out.
		registerListeners();
		paintProgressBar();
	}

	protected void registerListeners() {
		eventDispatcher.addListener(ProgressDialogUpdateEvent.class, new AppEventViewListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ProgressDialogUpdateEvent event = (ProgressDialogUpdateEvent) appEvent;
				updateProgressBar(event.getValue(), event.getText(), event.isSubTask());
			}
		});
	}

	private void updateProgressBar(int value, String lastText, boolean subTask) {
		progressBar.setValue(value);
		// A sub-task that reaches 100 only fills the bar. For example, value 100 with subTask true
		// leaves the buttons disabled and the dialog open.
		if (value == 100 && !subTask) {
			question.setText(lastText);
			for (int i = 0; i < buttons.getComponentCount(); i++) {
				((MyButton) buttons.getComponent(i)).getModel().setEnabled(true);
			}
			closeProgessDialog();
		}
		// Validation and repainting are needed because the bar value, the text and the button
		// states may all have changed.
		validate();
		repaint();
	}

	protected void closeProgessDialog() {
		clientTimer.schedule(new ClientTimerTask() {

			@Override
			protected void execute() {
				// The hide is posted with invokeLater so that setVisible runs on the Swing event
				// thread, whatever thread runs the timer task.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						setVisible(false);
					}
				});
			}
		}, CLOSE_DELAY);
	}

	protected void paintProgressBar() {
		// The panel built by SimpleDialog is removed before its question label and button panel
		// are moved into the new one.
		removeRestPanel();
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		question.setText("<html><body>" + textAction + "</body></html>");
		// The text area is 120 px shorter than the dialog, which leaves room for the bar and the
		// button row below it.
		question.setPreferredSize(new Dimension(getWidth() - 30, getHeight() - 120));
		// The buttons stay disabled until updateProgressBar receives the final 100.
		for (int i = 0; i < buttons.getComponentCount(); i++) {
			((MyButton) buttons.getComponent(i)).getModel().setEnabled(false);
		}

		panel.add(question, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
		panel.add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.LAST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 5), 0, 0));
		panel.add(buttons, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.HORIZONTAL, new Insets(10, 15, 10, 5), 0, 0));
		setRestPanel(panel);
		repaint();
	}
}
