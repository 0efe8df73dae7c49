/*
 * Builds a query that requires the "creationTime" field to fall between the filter's begin and end
 * times, with a day added to the end. It returns null unless both bounds are set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

public class LuceneQueryCreationTime extends AbstractLuceneQuery {
    private static final String CREATION_TIME = "creationTime";
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final Long DAY = 24L * 60L * 60L * 1000L;

    public LuceneQueryCreationTime(Analyzer analyzer) {
        super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter contentFilter) throws ParseException {
        Long beginTime = contentFilter.getDateCreatingBegin();
        Long endTime = contentFilter.getDateCreatingEnd();
        BooleanQuery booleanQuery = null;
        // A filter with only one of the two bounds set gets no creation-time clause at all.
        if (beginTime != null && endTime != null) {
            booleanQuery = new BooleanQuery();
            // The end is pushed out by one day, and both bounds are inclusive. For example, with
            // an end at midnight starting day D, anything created during day D still matches, up
            // to and including midnight starting day D+1.
            NumericRangeQuery<Long> queryDate = NumericRangeQuery.newLongRange(CREATION_TIME, beginTime, endTime + DAY, true, true);
            booleanQuery.add(queryDate, BooleanClause.Occur.MUST);
        }
        return booleanQuery;
    }

}
