/*
 * Reports uploaded traffic for the client. isStatReady feeds the current uploaded counter to
 * aggregateTraffic and is ready when diffTraffic is positive. aggregate returns that diffTraffic,
 * so it must follow isStatReady.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.AbstractTrafficAmountAggregator;
import biz.cyridor.catalog.statistics.StatParam;
import biz.cyridor.client.model.Model;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UploadAggrigator extends AbstractTrafficAmountAggregator {
	@Autowired
	protected Model model;

	public StatParam getServerStatParam() {
		return StatParam.UPLOADED;
	}

	public Long getEntityId() {
		return model.getClientId();
	}

	public boolean isStatReady() {
		aggregateTraffic(trafficStat.getUploaded().get());
		return diffTraffic > 0;
	}

	public Long aggregate() {
		return diffTraffic;
	}
}
