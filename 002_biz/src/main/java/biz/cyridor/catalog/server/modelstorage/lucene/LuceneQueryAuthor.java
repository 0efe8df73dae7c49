/*
 * Matches documents whose author field starts with the filter's author text, built the same way as
 * the approver query; a null author adds no condition.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.util.Version;

public class LuceneQueryAuthor extends AbstractLuceneQuery{
	/**
	 * Lowercased once when the class loads, so queries always use the field name in lower case.
	 */
	private static final String FIELD_NAME = "Автор раздачи".toLowerCase();
	public LuceneQueryAuthor(Analyzer analyzer) {
		super(analyzer);
	}

	@Override
	public BooleanQuery createCurrentQuery(ContentFilter filter ) throws ParseException {
		String author = filter.getAuthor();
		BooleanQuery booleanQuery = null;
		if (author != null){
			booleanQuery = new BooleanQuery();
			QueryParser authorParser = new QueryParser(Version.LUCENE_40, FIELD_NAME, analyzer);
			// Escaped and trimmed; null when blank, so whitespace-only input adds no condition.
			// Otherwise a trailing "*" makes a prefix search on the lowercased text, e.g. "Abc"
			// gives "abc*".
			String escapeAuthor = QueryParser.escape(author).trim();
			if (escapeAuthor.isEmpty()) return null;
			escapeAuthor += "*";
			booleanQuery.add(authorParser.parse(escapeAuthor.toLowerCase()), BooleanClause.Occur.MUST);
		}
		return booleanQuery;
	}

	
}
