/*
 * Builds a substring search over one escaped name field for the filter's name. It works the same
 * way as the English-name search, except that the inherited replace is applied before tokenizing.
 * Each token of three or more characters becomes a required ".*token.*" regex clause, and the
 * method returns null when no name is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.RegexpQuery;
import org.apache.lucene.util.Version;

public class LuceneQueryContentNameRus extends AbstractLuceneQuery {

    /**
     * The escaped field name, lowercased once when the class loads.
     */
    private static final String TAG_TYPE_NAME_RUS = "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0420\u0423\u0421".toLowerCase();

    public LuceneQueryContentNameRus(final Analyzer analyzer) {
        super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(final ContentFilter filter) throws ParseException {
        String contentNameRus = filter.getName();
        BooleanQuery booleanQuery = null;
        if (contentNameRus != null) {
            booleanQuery = new BooleanQuery();
            // Trimmed, lowercased and passed through the inherited replace before the text is
            // split into tokens.
            contentNameRus = replace(contentNameRus.trim().toLowerCase());
            StandardTokenizer tokenizer = new StandardTokenizer(Version.LUCENE_40, new StringReader(contentNameRus));
            try {
                BooleanQuery regxQuery = new BooleanQuery();
                while (tokenizer.incrementToken()) {
                    String string = tokenizer.getAttribute(CharTermAttribute.class).toString();
                    // Tokens shorter than three characters produce no clause. For example, a
                    // two-letter word is ignored entirely.
                    if (string.length() < 3) {
                        continue;
                    }
                    Query query = new RegexpQuery(new Term(TAG_TYPE_NAME_RUS, ".*" + string.trim() + ".*"));
                    regxQuery.add(query, BooleanClause.Occur.MUST);
                }
                // If no token is long enough, the method returns an empty, non-null query rather
                // than null.
                if (regxQuery.clauses().size() != 0) {
                    booleanQuery.add(new BooleanClause(regxQuery, BooleanClause.Occur.SHOULD));
                }
            } catch (IOException e) {
            }
        }
        return booleanQuery;
    }

}
