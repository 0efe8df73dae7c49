/*
 * Collects one reading from every registered value aggregator and stores each as a
 * StatClientPeriodicEntity row. When the catalog is online, it also sends the same readings to the
 * server in one ClientStatDto.
 */
package biz.cyridor.client.statistic;

import biz.cyridor.catalog.content.dto.ClientStatDto;
import biz.cyridor.catalog.content.dto.ClientStatValueDto;
import biz.cyridor.catalog.persistance.statistics.StatClientPeriodicDao;
import biz.cyridor.catalog.persistance.statistics.StatClientPeriodicEntity;
import biz.cyridor.catalog.statistics.AbstractStatAggregatorImpl;
import biz.cyridor.catalog.statistics.StatValueAggregator;
import biz.cyridor.client.Controller;
import biz.cyridor.client.model.Model;

import java.util.Calendar;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ClientStatAggregatorImpl extends AbstractStatAggregatorImpl {
	/**
	 * Filled from client.send.periodic.statistic.m and returned by getDelay.
	 */
	@Value("${client.send.periodic.statistic.m}")
	private long delay;

	@Autowired
	private Controller controller;

	@Autowired
	private StatClientPeriodicDao statClientDao;
	
	@Autowired
	private Model model;

	public void saveStat() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT +0:00"));
		// One epoch-millisecond instant, independent of the calendar's zone, stamps every row and
		// DTO entry of this run.
		long time = calendar.getTimeInMillis();

		ClientStatDto toSend = new ClientStatDto();

		for (StatValueAggregator valueAggregator : valueAggregators) {
			// isStatReady runs first because several aggregators compute their reading there and
			// aggregate only returns it. A false result skips the id check.
			if (!valueAggregator.isStatReady()||valueAggregator.getEntityId()==null) {
				continue;
			}

			StatClientPeriodicEntity statServerEntity = new StatClientPeriodicEntity();
			statServerEntity.setParam(valueAggregator.getServerStatParam());
			statServerEntity.setReportDate(time);
			statServerEntity.setClientId(valueAggregator.getEntityId());
			Long aggregate = valueAggregator.aggregate();
			statServerEntity.setValue(aggregate);
			statClientDao.create(statServerEntity);

			log.info("{}", statServerEntity);

			ClientStatValueDto value = new ClientStatValueDto();
			value.setReportDate(time);
			value.setValue(aggregate);
			// Readings are keyed by stat parameter, so two aggregators with the same parameter
			// leave only the later one in the DTO, though both rows are stored.
			toSend.getStat().put(valueAggregator.getServerStatParam(), value);
		}

		// When offline, the rows stay saved but this batch is not sent; when online, a batch with
		// no ready readings is still sent empty.
		if (model.isCatalogOnline()) {
			controller.sendClientPeriodicStat(toSend);
		}
	}

	protected long getDelay() {
		return delay;
	}
}
