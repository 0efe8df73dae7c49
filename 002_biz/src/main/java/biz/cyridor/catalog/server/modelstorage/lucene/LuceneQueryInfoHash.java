/*
 * Limits results to documents whose infoHash field holds exactly the filter's info hash, or
 * returns null when no hash is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;

public class LuceneQueryInfoHash extends AbstractLuceneQuery {

    private static final String INFO_HASH = "infoHash";

    public LuceneQueryInfoHash(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter contentFilter) throws ParseException {

	String infoHash = contentFilter.getInfoHash();
	BooleanQuery booleanQuery = null;

	if (infoHash != null) {

	    booleanQuery = new BooleanQuery();

	    PhraseQuery phraseQuery = new PhraseQuery();
	    // A one-term phrase is an exact term match: the value skips the analyzer and is not
	    // lowercased, so it must match the indexed form character for character.
	    phraseQuery.add(new Term(INFO_HASH, infoHash));

	    booleanQuery.add(phraseQuery, BooleanClause.Occur.MUST);
	}
	return booleanQuery;
    }

}
