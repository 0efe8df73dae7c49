/*
 * Builds the admin search query by chaining thirteen node builders, each reading one criterion of
 * the filter. When none of them applies, it falls back to a match-all query, so a filter with no
 * criteria set lists every document.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.util.Version;

public class AdminQueryChain extends AbstractQueryChain {

	public AdminQueryChain(ContentFilter contentFilter) {
		super(contentFilter);
	}

	@Override
	protected void createChain(){
		AbstractLuceneQuery  luceneQueryAuthor = new LuceneQueryAuthor(analyzer);
		AbstractLuceneQuery  luceneQueryApprovedBy = new LuceneQueryApprovedBy(analyzer);
		AbstractLuceneQuery  luceneQueryContantName = new LuceneQueryContantName(analyzer);
		AbstractLuceneQuery luceneQueryContentType = new LuceneQueryContentType(analyzer);
		AbstractLuceneQuery luceneQueryContentStatus = new LuceneQueryContentStatus(analyzer);
		AbstractLuceneQuery luceneQueryContentId = new LuceneQueryContentId(analyzer);
		AbstractLuceneQuery luceneQueryContentSet = new LuceneQueryContentSet(analyzer);
		AbstractLuceneQuery luceneQueryInfoHash = new LuceneQueryInfoHash(analyzer);
		AbstractLuceneQuery luceneQueryCreationTime = new LuceneQueryCreationTime(analyzer);
		AbstractLuceneQuery luceneQueryAddingTim = new LuceneQueryAddingTime(analyzer);
		AbstractLuceneQuery luceneQueryEntryChangedTime = new LuceneQueryEntryChangedTime(analyzer);
		AbstractLuceneQuery luceneQueryCacheGroupTime = new LuceneQueryCacheGroup(analyzer);
		AbstractLuceneQuery luceneQueryWithOutIpTv = new LuceneQueryWithOutIpTv(analyzer);
				
		addNextQuery(luceneQueryAuthor);
		addNextQuery(luceneQueryContantName);
		addNextQuery(luceneQueryApprovedBy);
		addNextQuery(luceneQueryContentType);
		addNextQuery(luceneQueryContentStatus);
		addNextQuery(luceneQueryContentId);
		addNextQuery(luceneQueryContentSet);
		addNextQuery(luceneQueryInfoHash);
		addNextQuery(luceneQueryCreationTime);
		addNextQuery(luceneQueryAddingTim);
		addNextQuery(luceneQueryEntryChangedTime);
		addNextQuery(luceneQueryCacheGroupTime);
		addNextQuery(luceneQueryWithOutIpTv);
	}
	@Override
	public BooleanQuery makeQuery() throws ParseException {
		BooleanQuery booleanQuery = super.makeQuery();
		if (booleanQuery == null){
			booleanQuery = new BooleanQuery();
			QueryParser queryParser = new QueryParser(Version.LUCENE_40, null, analyzer);
			booleanQuery.add(queryParser.parse("*:*"), BooleanClause.Occur.SHOULD);
		}
		return booleanQuery;
	}

}
