package biz.cyridor.catalog.statistics;

import biz.cyridor.catalog.server.TrafficStat;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Requests per minute: commands received over the catalog connection since the previous report,
 * scaled to one minute. Nothing is reported while the rate is zero.
 */
public abstract class AbstractRPMStatAggregator implements StatValueAggregator {

	@Autowired
	protected TrafficStat trafficStat;

	private long lastCount;

	private long lastTime = currentTimeMillis();

	private long value;

	@Override
	public StatParam getServerStatParam() {
		return StatParam.RPM;
	}

	@Override
	public boolean isStatReady() {
		long now = currentTimeMillis();
		long count = trafficStat.getCommandReceived().get();
		value = 0;
		if (now > lastTime) {
			value = (count - lastCount) * 60000 / (now - lastTime);
		}
		lastCount = count;
		lastTime = now;
		return value > 0;
	}

	@Override
	public Long aggregate() {
		return value;
	}

	protected long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
