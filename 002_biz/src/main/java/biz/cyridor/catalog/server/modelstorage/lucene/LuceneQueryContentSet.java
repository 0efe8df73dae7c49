/*
 * Builds a query that requires the numeric "contentSet" field to equal the filter's content-set
 * id. It returns null when no id is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

public class LuceneQueryContentSet extends AbstractLuceneQuery {

	public LuceneQueryContentSet(final Analyzer analyzer) {
		super(analyzer);
	}

	@Override
	public BooleanQuery createCurrentQuery(final ContentFilter filter) throws ParseException {
		Long contentSetId = filter.getContentSetId();
		BooleanQuery booleanQuery = null;
		if (contentSetId != null) {
			booleanQuery = new BooleanQuery();
			// Equal inclusive bounds turn the numeric range into an exact match on one long value.
			NumericRangeQuery<Long> contentSetQuery = NumericRangeQuery.newLongRange("contentSet", contentSetId, contentSetId, true,
					true);
			booleanQuery.add(contentSetQuery, BooleanClause.Occur.MUST);
		}
		return booleanQuery;
	}

}
