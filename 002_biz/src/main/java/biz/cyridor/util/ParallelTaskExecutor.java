package biz.cyridor.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for parallel execution of tasks asynchronous
 * 
 * 
 * @param <T>
 *            Task is run parallel
 */
public abstract class ParallelTaskExecutor<T> {
	private final static Logger log=LoggerFactory.getLogger(ParallelTaskExecutor.class);
	final Thread[] executor;
	final LinkedBlockingQueue<T> linkedBlockingQueue;
	final AtomicInteger activeTaskCount=new AtomicInteger();
	/**
	 * Instance Execution threadCount
	 * 
	 * @param threadCount
	 */
	public ParallelTaskExecutor(int threadCount,int queueSize) {
		// Threads start at once as daemons, so they never keep the JVM alive; the queue holds at
		// most queueSize waiting tasks.
		executor = new Thread[threadCount];
		linkedBlockingQueue = new LinkedBlockingQueue<T>(queueSize);
		for (int i = 0; i < executor.length; i++) {
			executor[i]=new Thread(){
				@Override
				public void run() {
					work();
				}
			};
			executor[i].setDaemon(true);
			executor[i].setName("ParallelTaskExecutor thread "+i);
			executor[i].start();
		}
	}

	protected void work() {
		while (true) {
			try {
				// Read before polling so an idle timeout with no task still has a count for the
				// completion check.
				int taskCount = activeTaskCount.get();
				T task = linkedBlockingQueue.poll(1, TimeUnit.SECONDS);
				if (task != null) {
					try {
						executeTask(task);
					} finally {
						// also after a task that threw, or waitForComplete would wait forever
						taskCount = activeTaskCount.decrementAndGet();
					}
				}
				// Wakes one waiter in waitForComplete; the one-second poll timeout repeats this
				// check while idle.
				if (linkedBlockingQueue.size() == 0 && taskCount == 0) {
					synchronized (activeTaskCount) {
						activeTaskCount.notify();
					}
				}
			} catch (Throwable e) {
				// Any Throwable is logged and the worker loop keeps running.
				log.error("Error:", e);
			}

		}
	}

	public void addTask(T task) {
		// Counted before it is queued and until it has run, so no moment between queue and worker
		// looks complete.
		activeTaskCount.incrementAndGet();
		while (true) {
			try {
				// Retries until space frees up; interrupts are swallowed, so this only returns
				// once the task is queued.
				while (!linkedBlockingQueue.offer(task, 1, TimeUnit.SECONDS))
					;
				return;
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * execute task parallel
	 * 
	 * @param t
	 */
	protected abstract void executeTask(T t) throws Throwable;

	/**
	 * Blocking wait for complete task queue
	 */
	public void waitForComplete() {
		synchronized (activeTaskCount) {
			// Rechecked after each wakeup, since notify wakes only one waiter and wakeups may be
			// spurious.
			while (linkedBlockingQueue.size() > 0 || activeTaskCount.get() > 0)
				try {
					activeTaskCount.wait();
				} catch (InterruptedException e) {
				}
		}
	}
}
