/*
 * Never ready, so ClientStatAggregatorImpl skips it and its null parameter and value are never
 * stored or sent.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.StatParam;

import org.springframework.stereotype.Component;

@Component
public class ServerPingStatAggregator extends AbstractClientStatValueAggregator {
	@Override
	public boolean isStatReady() {
		return false;
	}

	@Override
	public Long aggregate() {
		return null;
	}

	@Override
	public StatParam getServerStatParam() {
		return null;
	}
}
