/*
 * Reports the startup duration once. setStartTime records the start, started() stores the elapsed
 * milliseconds, and aggregate returns that figure and then clears it.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.StatParam;

import org.springframework.stereotype.Component;

@Component
public class StartupTimeAggrigator extends AbstractClientStatValueAggregator {
	private Long startTime;
	private Long startupTime;

	@Override
	public StatParam getServerStatParam() {
		return StatParam.STARTUP_TIME;
	}

	@Override
	public boolean isStatReady() {
		return startupTime != null;
	}

	@Override
	public Long aggregate() {
		if (!isStatReady()) {
			return null;
		}

		long value = startupTime;
		startupTime = null;
		return value;
	}

	public void setStartTime(Long startupTime) {
		this.startTime = startupTime;
	}

	public void started() {
		// setStartTime must be called first, since a null startTime fails on unboxing. For
		// example, a start of 10000 and a call at 12500 give 2500.
		startupTime = System.currentTimeMillis() - startTime;
	}
}
