/*
 * Limits results by the numeric addingTime field to the filter's publishing period, only when both
 * its begin and its end are set; otherwise this node adds nothing.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

public class LuceneQueryAddingTime extends AbstractLuceneQuery {
	private static final String ADDING_TIME = "addingTime";
	/**
	 * One day in milliseconds, 86,400,000; the product fits in an int, so it does not overflow.
	 */
	private static final Long DAY = Long.valueOf(24 * 60 * 60 * 1000);
	public LuceneQueryAddingTime(Analyzer analyzer) {
		super(analyzer);
	}

	@Override
	public BooleanQuery createCurrentQuery(ContentFilter contentFilter)	throws ParseException {
		Long beginTime = contentFilter.getDatePublishingBegin();
		Long endTime = contentFilter.getDatePublishingEnd();
		BooleanQuery booleanQuery = null;
		if (beginTime != null && endTime != null){
			booleanQuery = new BooleanQuery();
			// Both bounds are inclusive and the end is moved one day later. For example, begin 0
			// and end 0 match addingTime values from 0 through 86,400,000.
			NumericRangeQuery<Long> queryDate = NumericRangeQuery.newLongRange(ADDING_TIME, beginTime, endTime+DAY, true, true); 
			booleanQuery.add(queryDate, BooleanClause.Occur.MUST);
		}
		return booleanQuery;
	}
}
