package biz.cyridor.catalog.statistics;

import biz.cyridor.catalog.server.TrafficStat;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Reports the traffic since the previous report from a running total of bytes.
 */
public abstract class AbstractTrafficAmountAggregator implements StatValueAggregator {

	@Autowired
	protected TrafficStat trafficStat;

	/**
	 * Bytes between the last two totals passed to aggregateTraffic.
	 */
	protected long diffTraffic;

	private long lastTraffic;

	protected void aggregateTraffic(long traffic) {
		diffTraffic = traffic - lastTraffic;
		lastTraffic = traffic;
	}
}
