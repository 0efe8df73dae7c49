/*
 * Builds a query that requires the author field to hold the filter's author string, lowercased, as
 * one whole term. It returns null when no author is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;

public class LuceneQueryContentAuthor extends AbstractLuceneQuery {

    /**
     * The escaped field name is lowercased once, when the class loads.
     */
    private static final String FIELD_NAME = "\u0410\u0432\u0442\u043e\u0440 \u0440\u0430\u0437\u0434\u0430\u0447\u0438".toLowerCase();

    public LuceneQueryContentAuthor(final Analyzer analyzer) {
        super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(final ContentFilter contentFilter) throws ParseException {
        String author = contentFilter.getAuthor();
        BooleanQuery booleanQuery = null;
        if (author != null) {
            // The whole author string becomes a single term. It is not tokenized, so a name with
            // spaces only matches if it was indexed as one term.
            author = author.toLowerCase();
            booleanQuery = new BooleanQuery();
            PhraseQuery phraseQuery = new PhraseQuery();
            phraseQuery.add(new Term(FIELD_NAME, author));
            booleanQuery.add(phraseQuery, BooleanClause.Occur.MUST);
        }
        return booleanQuery;
    }

}
