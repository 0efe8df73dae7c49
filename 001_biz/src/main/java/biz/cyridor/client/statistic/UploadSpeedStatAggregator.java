/*
 * Reports upload speed for the client id held by the Model. isStatReady computes the speed from
 * the current uploaded counter with aggregateSpeed and caches it. aggregate returns the cached
 * figure, so it must follow isStatReady in the same cycle, and a zero speed is not reported.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.AbstractTorrentSpeedAggregator;
import biz.cyridor.catalog.statistics.StatParam;
import biz.cyridor.catalog.statistics.StatValueAggregator;
import biz.cyridor.client.model.Model;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UploadSpeedStatAggregator extends AbstractTorrentSpeedAggregator
		implements StatValueAggregator {
	@Autowired
	protected Model model;

	private long value;

	@Override
	public Long getEntityId() {
		return model.getClientId();
	}

	@Override
	public StatParam getServerStatParam() {
		return StatParam.UPLOAD_SPEED;
	}

	@Override
	public boolean isStatReady() {
		value = aggregateSpeed(trafficStat.getUploaded().get());
		return value > 0;
	}

	@Override
	public Long aggregate() {
		return value;
	}

}
