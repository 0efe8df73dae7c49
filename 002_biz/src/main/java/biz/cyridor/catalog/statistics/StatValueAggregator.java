package biz.cyridor.catalog.statistics;

/**
 * One statistic value. isStatReady is called first on each run and may compute the value that
 * aggregate then returns.
 */
public interface StatValueAggregator {

	StatParam getServerStatParam();

	boolean isStatReady();

	Long aggregate();

	/**
	 * Id the value is reported for (e.g. the client id); null means "not yet known".
	 */
	Long getEntityId();
}
