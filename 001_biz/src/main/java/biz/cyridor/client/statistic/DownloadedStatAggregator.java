/*
 * Declares an empty class with no fields or methods.
 */
package biz.cyridor.client.statistic;

public class DownloadedStatAggregator {

}
