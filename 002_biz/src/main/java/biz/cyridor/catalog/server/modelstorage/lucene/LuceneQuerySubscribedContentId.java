/*
 * Limits results to the single content id set in the filter, parsed with the shared analyzer
 * against the id field; returns null when no id is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.util.Version;

public class LuceneQuerySubscribedContentId extends AbstractLuceneQuery {

    public LuceneQuerySubscribedContentId(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter filter) throws ParseException {

	Long subscribedContentId = filter.getSubscribedContentId();

	BooleanQuery booleanQuery = null;

	if (subscribedContentId != null) {

	    booleanQuery = new BooleanQuery();

	    QueryParser contenIdParser = new QueryParser(Version.LUCENE_40, "id", analyzer);
	    // The Long becomes its decimal text, e.g. 42 becomes "42", and is parsed as query text, so
	    // the result is whatever query the parser builds for that token.
	    booleanQuery.add(contenIdParser.parse(subscribedContentId.toString()), BooleanClause.Occur.MUST);
	}
	return booleanQuery;
    }

}
