/*
 * Restricts addingTime to the span from the filter's publishing date to one day past the current
 * moment, and returns null when no date is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

/**
 * Дата появления цели. Для подписок.
 * 
 */
public class LuceneQuerySubscriptionTime extends AbstractLuceneQuery {

    private static final String CONTENT_ADDING_TIME = "addingTime";

    private static final Long DAY = java.util.concurrent.TimeUnit.DAYS.toMillis(1);

    public LuceneQuerySubscriptionTime(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter contentFilter) throws ParseException {

	Long date = contentFilter.getDatePublishingBegin();

	BooleanQuery booleanQuery = null;

	if (date != null) {

	    booleanQuery = new BooleanQuery();

	    // The upper bound is read from the clock on each call, so queries built at different times
	    // differ; with date 1,000 and current time 5,000 the range is 1,000 to 86,405,000
	    // inclusive.
	    NumericRangeQuery<Long> queryDate = NumericRangeQuery.newLongRange(CONTENT_ADDING_TIME, date, System.currentTimeMillis() + DAY, true, true);

	    booleanQuery.add(queryDate, BooleanClause.Occur.MUST);
	}

	return booleanQuery;
    }
}
