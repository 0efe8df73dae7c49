/*
 * Merges update requests: init stores a runnable and a delay, update schedules one timer task if
 * none is pending, and when the task fires the runnable is queued on the Swing event thread.
 */
package biz.cyridor.client.view;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;

import java.util.concurrent.ScheduledFuture;

import javax.swing.SwingUtilities;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateController {
	@Autowired
	ClientTimer clientTimer;
	private ScheduledFuture<?> scheduledFuture;
	private Runnable updater;
	private long delay;

	public void init(Runnable updater, long delay) {
		this.updater = updater;
		this.delay = delay;
	}

	public synchronized void update() {

		// Calls made while a task is pending are dropped, so a burst of calls gives one run after
		// the delay.
		if (scheduledFuture == null) {
			scheduledFuture = clientTimer.schedule(new ClientTimerTask() {

				@Override
				protected void execute() {
					doUpdate();
				}
			}, delay);
		}

	}

	protected synchronized void doUpdate() {
		// Clearing the future before queuing lets any update call after this point schedule a new
		// run; both methods lock this instance.
		scheduledFuture = null;
		SwingUtilities.invokeLater(updater);
	}
}
