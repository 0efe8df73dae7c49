/*
 * Drives the traffic aggregator bases through small subclasses. Speed and Rpm read their clock
 * from the static field now, so the test sets the elapsed time itself. Amount needs no clock.
 */
package biz.cyridor.catalog.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import biz.cyridor.catalog.server.TrafficStat;

import org.junit.Test;

public class StatAggregatorsTest {

	/** Clock of the aggregators below; they read it through currentTimeMillis. */
	private static long now;

	private static class Amount extends AbstractTrafficAmountAggregator {
		public StatParam getServerStatParam() { return StatParam.DOWNLOADED; }
		public boolean isStatReady() { return true; }
		public Long aggregate() { return diffTraffic; }
		public Long getEntityId() { return 1L; }
	}

	private static class Speed extends AbstractTorrentSpeedAggregator {
		@Override
		protected long currentTimeMillis() { return now; }
	}

	private static class Rpm extends AbstractRPMStatAggregator {
		Rpm(TrafficStat trafficStat) { this.trafficStat = trafficStat; }
		@Override
		protected long currentTimeMillis() { return now; }
		public Long getEntityId() { return 1L; }
	}

	@Test
	public void amountIsTheGrowthOfTheTotalSinceTheLastReport() {
		Amount amount = new Amount();
		amount.aggregateTraffic(100);
		assertEquals(100L, amount.diffTraffic);
		amount.aggregateTraffic(250);
		assertEquals(150L, amount.diffTraffic);
	}

	@Test
	public void speedIsBytesPerSecondSinceTheLastCallAndZeroWithoutElapsedTime() {
		// now is set before construction because lastTime is read from the clock in a field
		// initializer. 2000 ms later, 5000 bytes give 2500 bytes per second.
		now = 1000;
		Speed speed = new Speed();
		now = 3000;
		assertEquals(2500L, speed.aggregateSpeed(5000));
		// With no elapsed time the speed is 0, but the total of 9000 is still stored. The next
		// call therefore gives (11000-9000)*1000/4000 = 500.
		assertEquals(0L, speed.aggregateSpeed(9000));
		now = 7000;
		assertEquals(500L, speed.aggregateSpeed(11000));
	}

	@Test
	public void rpmScalesReceivedCommandsToAMinuteAndIsNotReadyWhenIdle() {
		TrafficStat trafficStat = new TrafficStat();
		now = 0;
		Rpm rpm = new Rpm(trafficStat);
		// 10 commands over 30000 ms give 10*60000/30000 = 20 per minute.
		trafficStat.getCommandReceived().addAndGet(10);
		now = 30000;
		assertTrue(rpm.isStatReady());
		assertEquals(Long.valueOf(20), rpm.aggregate());
		assertEquals(StatParam.RPM, rpm.getServerStatParam());
		now = 90000;
		// No new commands in the next 60 s give a rate of 0, so the aggregator is not ready.
		assertFalse(rpm.isStatReady());
	}
}
