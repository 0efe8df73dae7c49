/*
 * Timer job whose run and cancel share the task's monitor, so execute either finishes before a
 * cancel or never starts after one.
 */
package biz.cyridor.catalog.client;

public abstract class ClientTimerTask implements Runnable {

	private long scheduleTime;
	private boolean canceled = false;
	private boolean executed = false;
	private ClientTimer timer;

	@Override
	public void run() {
		synchronized (this) {
			if (!canceled) {
				execute();
				executed = true;
			}
		}
	}

	protected abstract void execute();

	public synchronized boolean cancel() {
		timer.cancel(this);
		canceled = true;
		// True only if execute had not run; a false result is what ClientSession logs as a failed
		// cancel.
		return !executed;
	}

	public void setTimer(ClientTimer timer) {
		this.timer = timer;
	}

	public void scheduled(ClientTimer timer) {
		this.timer = timer;
		this.scheduleTime = System.currentTimeMillis();
	}

	public long getScheduleTime() {
		return scheduleTime;
	}
}
