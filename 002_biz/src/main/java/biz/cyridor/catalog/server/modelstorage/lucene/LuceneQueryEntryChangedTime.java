/*
 * Builds a download-date condition over per-group cache fields. For each group id in the filter,
 * that group's field must fall between the begin date and one day past the end date, and a match
 * in any one group is enough. Returns null unless the begin date, the end date and a non-empty
 * group list are all present.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;

/**
 * Дата закачивания раздачи. Ищет по полям кэша заданных групп.
 * 
 */
public class LuceneQueryEntryChangedTime extends AbstractLuceneQuery {

    private static final String CACHE_PREFIX = "cache";

    private static final Long DAY = java.util.concurrent.TimeUnit.DAYS.toMillis(1);

    public LuceneQueryEntryChangedTime(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter contentFilter) throws ParseException {

	Long beginTime = contentFilter.getDateDownloadingBegin();
	Long endTime = contentFilter.getDateDownloadingEnd();
	List<Long> cacheGroups = contentFilter.getCacheGroupsForDate();
	BooleanQuery booleanQuery = null;

	// A missing end date or an empty group list gives no condition at all, not a half-open range.
	if (beginTime != null && (endTime != null) && (cacheGroups != null) && !cacheGroups.isEmpty()) {

	    BooleanQuery tmp = new BooleanQuery();
	    for (Long groupId : cacheGroups) {
		// конечная дата плюс сутки
		NumericRangeQuery<Long> queryDate = NumericRangeQuery.newLongRange(CACHE_PREFIX + groupId, beginTime, endTime + DAY,
			true, true);
		// The field name is the prefix plus the group id, so group 7 gives cache7; with begin 0
		// and end 0 the range is 0 to 86,400,000 inclusive. SHOULD clauses require at least one
		// group's field to match.
		tmp.add(queryDate, BooleanClause.Occur.SHOULD);
	    }

	    booleanQuery = new BooleanQuery();
	    booleanQuery.add(tmp, BooleanClause.Occur.MUST);
	}

	return booleanQuery;
    }
}
