package biz.cyridor.catalog.statistics;

import biz.cyridor.catalog.server.TrafficStat;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Average speed in bytes per second since the previous call, from a running total of bytes.
 */
public abstract class AbstractTorrentSpeedAggregator {

	@Autowired
	protected TrafficStat trafficStat;

	private long lastTraffic;

	private long lastTime = currentTimeMillis();

	protected long aggregateSpeed(long traffic) {
		long now = currentTimeMillis();
		long speed = 0;
		if (now > lastTime) {
			speed = (traffic - lastTraffic) * 1000 / (now - lastTime);
		}
		lastTraffic = traffic;
		lastTime = now;
		return speed;
	}

	protected long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
