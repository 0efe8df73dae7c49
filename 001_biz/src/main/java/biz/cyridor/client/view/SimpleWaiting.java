/*
 * Shows a reusable waiting window. setVisible(text, listener) sets the message and the Cancel
 * button for each use. The setVisible(boolean) override starts the dot animation only when a
 * hidden window is shown and stops it on every hide. The dots come from a fixed-delay ClientTimer
 * task that updates the label on the Swing event thread.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ScheduledFuture;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Modal "please wait" window. While it is shown, the timer adds a dot to the waiting line every
 * DOTS_PERIOD ms. With a listener, a Cancel button calls it; hiding is left to the caller.
 */
public class SimpleWaiting extends AbstractDialog {

	private static final long serialVersionUID = -1960185473232893061L;

	private static final String WAIT_TEXT = "Подождите";
	private static final long DOTS_PERIOD = 500;

	private final ClientTimer clientTimer;
	private final JLabel message;
	private final JLabel waitLabel;
	private final MyButton cancelButton;
	/**
	 * This is replaced on each call to setVisible(text, listener) and read by the Cancel button
	 * when it is clicked.
	 */
	private ActionListener listener;
	private ScheduledFuture<?> dotsTask;
	/**
	 * This counts the dots shown, cycling from 0 to 3, and is reset to 0 each time the animation
	 * starts.
	 */
	private int dots;

	public SimpleWaiting(ClientTimer clientTimer) {
		super(WAIT_TEXT, 360, 180, false, null);
		this.clientTimer = clientTimer;

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		message = new JLabel();
		message.setName("Label.Information");
		message.setFont(PTSansFont.REGULAR.getFont(14));
		message.setVerticalAlignment(SwingConstants.TOP);
		message.setPreferredSize(new Dimension(330, 75));
		panel.add(message, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.BOTH, new Insets(10, 15, 0, 15), 0, 0));

		waitLabel = new JLabel(WAIT_TEXT);
		waitLabel.setFont(PTSansFont.BOLD.getFont(14));
		panel.add(waitLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.LINE_START,
				GridBagConstraints.NONE, new Insets(5, 15, 5, 15), 0, 0));

		cancelButton = new MyButton(TypeAnswerButton.CANCEL.getName(), TypeAnswerButton.CANCEL.getColor());
		cancelButton.setVisible(false);
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (listener != null) {
					listener.actionPerformed(e);
				}
			}
		});
		panel.add(cancelButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.LAST_LINE_END,
				GridBagConstraints.NONE, new Insets(5, 15, 10, 15), 0, 0));

		setRestPanel(panel);
	}

	/**
	 * Shows the text; a null listener shows no Cancel button.
	 */
	public void setVisible(String text, ActionListener newListener) {
		listener = newListener;
		message.setText("<html>" + text + "</html>");
		// A Cancel button left over from an earlier use is hidden again when the new listener is
		// null.
		cancelButton.setVisible(newListener != null);
		setVisible(true);
	}

	@Override
	public void setVisible(boolean visible) {
		// Calling setVisible(true) on a window that is already shown does not restart the dots or
		// move the window. setLocationRelativeTo(null) centres it on the screen.
		if (visible && !isVisible()) {
			setLocationRelativeTo(null);
			startDots();
		} else if (!visible) {
			stopDots();
		}
		// The dots are started before super.setVisible, because for a modal dialog that call does
		// not return until the dialog is hidden.
		super.setVisible(visible);
	}

	private void startDots() {
		// Stopping any earlier task first prevents two tasks from adding dots at the same time.
		stopDots();
		dots = 0;
		// Both the initial delay and the delay between runs are DOTS_PERIOD, so the first dot
		// appears one period after showing.
		dotsTask = clientTimer.scheduleWithFixedDelay(new ClientTimerTask() {
			@Override
			protected void execute() {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// The label goes through four states: 0→1 "Подождите.", 2 "Подождите..", 3
						// "Подождите...", then back to 0 with no dots.
						dots = (dots + 1) % 4;
						StringBuilder text = new StringBuilder(WAIT_TEXT);
						for (int i = 0; i < dots; i++) {
							text.append('.');
						}
						waitLabel.setText(text.toString());
					}
				});
			}
		}, DOTS_PERIOD, DOTS_PERIOD);
	}

	private void stopDots() {
		if (dotsTask != null) {
			// cancel(false) does not interrupt a run that is in progress, so one label update
			// already queued with invokeLater may still happen.
			dotsTask.cancel(false);
			// Clearing the field makes repeated calls to stopDots do nothing.
			dotsTask = null;
		}
	}
}
