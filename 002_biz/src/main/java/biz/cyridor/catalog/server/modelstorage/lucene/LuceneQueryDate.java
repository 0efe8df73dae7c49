/*
 * Turns the filter's publishing date into a query that keeps documents whose addingTime falls
 * within one day from that date; returns null when the filter has no date, so no condition is
 * added.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

/**
 * Поиск по дате публикации в пределах суток от указанной даты.
 * 
 */
public class LuceneQueryDate extends AbstractLuceneQuery {

    private static final String CONTENT_ADDING_TIME = "addingTime";
    
    /**
     * One day in milliseconds, 86,400,000, added to the start date to form the upper bound.
     */
    private static final Long DAY = java.util.concurrent.TimeUnit.DAYS.toMillis(1);

    public LuceneQueryDate(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter filter) throws ParseException {

	Long date = filter.getDatePublishingBegin();

	BooleanQuery booleanQuery = null;

	if (date != null) {

	    booleanQuery = new BooleanQuery();

	    // диапазон в сутки от указанной даты, границы включительно
	    NumericRangeQuery<Long> queryDate = NumericRangeQuery.newLongRange(CONTENT_ADDING_TIME, date, date + DAY,
		    true, true);
	    // For a date of 1,000,000 the accepted range is 1,000,000 to 87,400,000, and a value
	    // exactly one day later still matches.
	    booleanQuery.add(queryDate, BooleanClause.Occur.MUST);
	}

	return booleanQuery;
    }
}
