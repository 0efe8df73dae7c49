/*
 * Matches documents whose userChangedContentStatus field starts with the filter's approvedBy text;
 * a null approvedBy adds no condition.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.util.Version;

public class LuceneQueryApprovedBy extends AbstractLuceneQuery{
	private static final String FIELD_NAME = "userChangedContentStatus";
	public LuceneQueryApprovedBy(Analyzer analyzer) {
		super(analyzer);
	}

	@Override
	public BooleanQuery createCurrentQuery(ContentFilter filter ) throws ParseException {
		String approvedBy = filter.getApprovedBy();
		BooleanQuery booleanQuery = null;
		if (approvedBy != null){
			booleanQuery = new BooleanQuery();
			
			QueryParser authorParser = new QueryParser(Version.LUCENE_40, FIELD_NAME, analyzer);
			// Escaping makes query syntax characters literal. Trimming and returning null on an
			// empty result means a blank value adds no condition. The appended "*" makes a prefix
			// query on the lowercased text, so "Abc" becomes "abc*".
			String escapeApprovedBy = QueryParser.escape(approvedBy).trim();
			if (escapeApprovedBy.isEmpty()) return null;
			escapeApprovedBy += "*";
			booleanQuery.add(authorParser.parse(escapeApprovedBy.toLowerCase()), BooleanClause.Occur.MUST);
		}
		return booleanQuery;
	}

	
}
