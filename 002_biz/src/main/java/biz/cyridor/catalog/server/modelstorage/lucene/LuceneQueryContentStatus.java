/*
 * Builds a query that requires the numeric "contentStatus" field to equal the ordinal of the
 * filter's status. It returns null when no status is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentStatusEnum;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

public class LuceneQueryContentStatus extends AbstractLuceneQuery {

    private static final String CONTENT_STATUS = "contentStatus";

    public LuceneQueryContentStatus(final Analyzer analyzer) {
        super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(final ContentFilter filter) throws ParseException {
        ContentStatusEnum status = filter.getStatus();
        BooleanQuery booleanQuery = null;
        if (status != null) {
            booleanQuery = new BooleanQuery();
            // The status is matched by its enum ordinal. Reordering or inserting ContentStatusEnum
            // constants changes which stored values each status matches.
            Long ordinal = (long) status.ordinal();
            // The from and to bounds are the same ordinal and both are inclusive, so only that one
            // value matches.
            NumericRangeQuery<Long> queryStatus = NumericRangeQuery.newLongRange(CONTENT_STATUS, ordinal, ordinal, true, true);
            booleanQuery.add(queryStatus, BooleanClause.Occur.MUST);
        }
        return booleanQuery;
    }

}
