/*
 * Filters on the numeric cache field using the filter's cache group ids. It matches either
 * documents in the listed groups or, when isNotExistingOnCache is set, documents in none of them.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.util.Version;

public class LuceneQueryCacheGroup extends AbstractLuceneQuery {
	public LuceneQueryCacheGroup(Analyzer analyzer) {
		super(analyzer);
	}
	@Override
	public BooleanQuery createCurrentQuery(ContentFilter contentFilter) throws ParseException {
		List<Long> cacheGroups = contentFilter.getCacheGroupsForDate();
		boolean notExistingOnCache = contentFilter.isNotExistingOnCache();
		BooleanQuery booleanQuery = null;
		// A null or empty list adds no condition, so the node returns null.
		if (cacheGroups != null && !cacheGroups.isEmpty()){
			BooleanQuery tmp = new BooleanQuery();
			BooleanClause.Occur occur = null;
			// A BooleanQuery of only MUST_NOT clauses matches nothing, so a MUST match-all clause
			// gives the exclusions a set to subtract from. For groups 5 and 7 the result is *:*
			// AND NOT cache=5 AND NOT cache=7.
			if (notExistingOnCache){
				occur = BooleanClause.Occur.MUST_NOT;
				QueryParser queryParser = new QueryParser(Version.LUCENE_40, null, analyzer);
				tmp.add(queryParser.parse("*:*"), BooleanClause.Occur.MUST);
			}else {
				// Every group is required, so with two or more ids a document must carry each of
				// them in the cache field.
				occur = BooleanClause.Occur.MUST;
			}
			for (Long groupId : cacheGroups) {
				NumericRangeQuery<Long> caheGroup = NumericRangeQuery.newLongRange("cache", groupId, groupId, true, true);
				tmp.add(caheGroup, occur);
			}
			booleanQuery = new BooleanQuery();
			booleanQuery.add(tmp, BooleanClause.Occur.MUST);
		}
		return booleanQuery;
	}

}
