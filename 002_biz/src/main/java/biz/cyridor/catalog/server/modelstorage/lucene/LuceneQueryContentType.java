/*
 * Builds a query that requires the numeric "contentType" field to equal the ordinal of the
 * filter's content type. It returns null when no type is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

public class LuceneQueryContentType extends AbstractLuceneQuery {

    private static final String CONTENT_TYPE = "contentType";

    public LuceneQueryContentType(final Analyzer analyzer) {
        super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(final ContentFilter filter) throws ParseException {
        ContentTypeEnum contentType = filter.getContentType();
        BooleanQuery booleanQuery = null;
        if (contentType != null) {
            booleanQuery = new BooleanQuery();
            // The type is matched by its enum ordinal. Reordering or inserting ContentTypeEnum
            // constants changes which stored values each type matches.
            Long contentTypeOrdinal = (long) contentType.ordinal();
            // The range uses the same ordinal as both inclusive bounds, so it matches exactly one
            // value.
            NumericRangeQuery<Long> query = NumericRangeQuery.newLongRange(CONTENT_TYPE, contentTypeOrdinal, contentTypeOrdinal, true, true);
            booleanQuery.add(query, BooleanClause.Occur.MUST);
        }
        return booleanQuery;
    }

}
