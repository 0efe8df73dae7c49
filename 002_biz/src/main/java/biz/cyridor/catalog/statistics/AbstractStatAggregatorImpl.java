/*
 * Ties a single-thread scheduler to the Spring bean lifecycle. init runs after injection and
 * creates the scheduler, and stop shuts it down. Subclasses supply saveStat, which reads the
 * injected valueAggregators list, and getDelay, which sets both the first wait and the period.
 */
package biz.cyridor.catalog.statistics;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs saveStat over all StatValueAggregator beans every getDelay() minutes, the first time one
 * period after start.
 */
public abstract class AbstractStatAggregatorImpl {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	@Autowired
	protected List<StatValueAggregator> valueAggregators;

	private ScheduledExecutorService scheduler;

	@PostConstruct
	public void init() {
		scheduler = Executors.newSingleThreadScheduledExecutor();
		long delay = getDelay();
		// With a fixed delay, each wait starts when the previous run ends, so a slow saveStat
		// pushes later runs back instead of overlapping them.
		scheduler.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// Catching Throwable keeps the schedule alive, because an exception escaping run
				// would cancel every later run of the task.
				try {
					saveStat();
				} catch (Throwable e) {
					log.error("error on save stat", e);
				}
			}
		}, delay, delay, TimeUnit.MINUTES);
	}

	@PreDestroy
	public void stop() {
		// The scheduler is null when init never ran.
		if (scheduler != null) scheduler.shutdown();
	}

	public abstract void saveStat();

	/**
	 * Period in minutes.
	 */
	protected abstract long getDelay();
}
