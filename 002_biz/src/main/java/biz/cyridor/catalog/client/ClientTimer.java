/*
 * Spring component wrapping a pool of five daemon threads that runs ClientTimerTask jobs after a
 * delay in milliseconds. Each schedule call first binds the task to this timer through scheduled,
 * so that the task's own cancel can call back into cancel here.
 */
package biz.cyridor.catalog.client;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ClientTimer{

	private static final Logger log = LoggerFactory
			.getLogger(ClientTimer.class);
	
	private ScheduledExecutorService scheduledExecutorService = Executors
			.newScheduledThreadPool(5, new SimpleThreadFactory());

	public ScheduledFuture<?> schedule(ClientTimerTask task, long delay) {
		if (log.isDebugEnabled())
			log.trace("scheduled task - " + task.getClass().getName());
		task.scheduled(this);
		return scheduledExecutorService.schedule(task, delay, TimeUnit.MILLISECONDS);
	}

	public ScheduledFuture<?> scheduleWithFixedDelay(ClientTimerTask task,
			long initialDelay, long period) {
		if (log.isDebugEnabled())
			log.trace("scheduled at fixed rate task - " + task);
		task.scheduled(this);
		return scheduledExecutorService.scheduleWithFixedDelay(task, initialDelay, period,
				TimeUnit.MILLISECONDS);
	}


	public boolean cancel(ClientTimerTask timerTask) {
		boolean remove = ((ScheduledThreadPoolExecutor) scheduledExecutorService).remove(timerTask);

		return remove;
	}
	
	
	/**
	 * After destroy the executor field is null, so a later schedule call throws
	 * NullPointerException.
	 */
	public void destroy()
	{
		scheduledExecutorService.shutdown();
		scheduledExecutorService=null;
	}
	
	
	class SimpleThreadFactory implements ThreadFactory {

		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			// Daemon threads let the JVM exit without waiting for pending timers.
			thread.setDaemon(true);
			thread.setName("Client Timer thread");
			return thread;
		}
	}
}
