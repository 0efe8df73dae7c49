/*
 * Adds a rating condition whenever the filter names a category type; the category type only
 * decides whether the condition applies and does not appear in the query.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

public class LuceneQueryNotNullRating extends AbstractLuceneQuery {

    private static final String AVERAGE_RATING = "averageRating";

    public LuceneQueryNotNullRating(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter filter) throws ParseException {

	CategoryTypeEnum categoryType = filter.getCategoryType();

	BooleanQuery booleanQuery = null;

	if (categoryType != null) {

	    // Inclusive float range from 0.1 to 5 on averageRating, so a document rated 0 or with no
	    // indexed rating is left out, while 0.1 and 5 both match.
	    NumericRangeQuery<Float> queryTopHit = NumericRangeQuery.newFloatRange(AVERAGE_RATING, 0.1f, 5f, true, true);

	    booleanQuery = new BooleanQuery();
	    booleanQuery.add(queryTopHit, BooleanClause.Occur.MUST);
	}
	return booleanQuery;
    }

}
