/*
 * Base for client stat values reported against the Model's client id; ClientStatAggregatorImpl
 * skips them while that id is null.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.StatValueAggregator;
import biz.cyridor.client.model.Model;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractClientStatValueAggregator implements
		StatValueAggregator {
	@Autowired
	protected Model model;

	@Override
	public Long getEntityId() {
		return model.getClientId();
	}

}
