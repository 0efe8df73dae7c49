/*
 * Builds a substring search over one escaped name field for the filter's English name. The name is
 * split into tokens by StandardTokenizer, and every token of three or more characters becomes a
 * required ".*token.*" regular-expression clause. It returns null when no name is set.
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

public class LuceneQueryContentNameEng extends AbstractLuceneQuery {

    public LuceneQueryContentNameEng(final Analyzer analyzer) {
        super(analyzer);
    }

    /**
     * The escaped field name, lowercased once when the class loads.
     */
    private static final String TAG_TYPE_NAME_ENG = "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0410\u041d\u0413".toLowerCase();

    @Override
    public BooleanQuery createCurrentQuery(final ContentFilter filter) throws ParseException {
        String contentNameEng = filter.getNameEng();
        BooleanQuery booleanQuery = null;
        if (contentNameEng != null) {
            booleanQuery = new BooleanQuery();
            // Trimmed and lowercased before tokenizing, so the regex patterns are lowercase.
            contentNameEng = contentNameEng.trim().toLowerCase();
            StandardTokenizer tokenizer = new StandardTokenizer(Version.LUCENE_40, new StringReader(contentNameEng));
            try {
                BooleanQuery regxQuery = new BooleanQuery();
                while (tokenizer.incrementToken()) {
                    String string = tokenizer.getAttribute(CharTermAttribute.class).toString();
                    // Tokens shorter than three characters are dropped. For example, "the lord of
                    // rings" yields clauses for "the", "lord" and "rings", while "of" is skipped.
                    if (string.length() < 3) {
                        continue;
                    }
                    Query query = new RegexpQuery(new Term(TAG_TYPE_NAME_ENG, ".*" + string.trim() + ".*"));
                    regxQuery.add(query, BooleanClause.Occur.MUST);
                }
                // If every token was dropped, the returned query is non-null but has no clauses.
                if (regxQuery.clauses().size() != 0) {
                    booleanQuery.add(new BooleanClause(regxQuery, BooleanClause.Occur.SHOULD));
                }
            } catch (IOException e) {
            }
        }
        return booleanQuery;
    }

}
