/*
 * Spring component reusing AbstractRPMStatAggregator's values and reporting them against the
 * client id held by the injected Model.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.statistics.AbstractRPMStatAggregator;
import biz.cyridor.client.model.Model;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientCPMAggrigator extends AbstractRPMStatAggregator {

	@Autowired
	private Model model;

	public Long getEntityId() {
		return model.getClientId();
	}
}
