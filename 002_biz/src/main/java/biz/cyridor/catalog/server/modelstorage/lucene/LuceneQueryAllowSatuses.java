/*
 * Restricts results to the content statuses named in the filter's allow set. Each status is
 * matched by its enum ordinal in the numeric contentStatus field.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.persistance.properties.AbstractPropertiesStorage;

import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.springframework.beans.factory.annotation.Autowired;

public class LuceneQueryAllowSatuses extends AbstractLuceneQuery {
	@Autowired
	private AbstractPropertiesStorage propertiesStorage;
	private static final String CONTENT_STATUS = "contentStatus";

	public LuceneQueryAllowSatuses(Analyzer analyzer) {
		super(analyzer);
	}

	@Override
	public BooleanQuery createCurrentQuery(ContentFilter filter) throws ParseException {
		BooleanQuery booleanQuery = null;
		booleanQuery = new BooleanQuery();
		Set<String> allowStatus = filter.getAllowStatus();
		if (allowStatus != null){
			// Each name is looked up with ContentStatusEnum.valueOf, which throws
			// IllegalArgumentException for a name that is not a constant, and becomes an exact
			// single-value range. A set of two names gives two SHOULD clauses, and a query of only
			// SHOULD clauses matches a document having either ordinal.
			for (String st : allowStatus) {
				ContentStatusEnum contentStatus = ContentStatusEnum.valueOf(st);
				if (contentStatus == null) {
					contentStatus = ContentStatusEnum.PENDING;
				}
				long ordinal = contentStatus.ordinal();
				NumericRangeQuery<Long> queryStatus = NumericRangeQuery.newLongRange(CONTENT_STATUS, ordinal, ordinal, true, true);
				booleanQuery.add(queryStatus, BooleanClause.Occur.SHOULD);
			}
		}
		
		// A null or empty allow set leaves no clauses, so null is returned and the node is passed
		// over. Otherwise an empty BooleanQuery would be nested as MUST and match no documents.
		if (booleanQuery == null || booleanQuery.getClauses().length == 0){
			booleanQuery = null;
		}
		return booleanQuery;
	}

}
