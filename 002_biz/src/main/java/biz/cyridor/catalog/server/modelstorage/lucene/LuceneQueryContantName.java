/*
 * Builds a name search over two escaped name fields. Each name set on the filter is turned by
 * createNestedQuery into a wildcard query that requires every word, and that query is added as
 * SHOULD to one shared orQuery, so matching either name is enough. The orQuery is wrapped as a
 * single MUST clause, and the method returns null when neither name is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.queryparser.ext.ExtendableQueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

public class LuceneQueryContantName extends AbstractLuceneQuery {

    public LuceneQueryContantName(final Analyzer analyzer) {
        super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(final ContentFilter contentFilter) throws ParseException {
        String contentNameRus = contentFilter.getName();
        String contentNameEng = contentFilter.getNameEng();
        BooleanQuery booleanQuery = null;
        BooleanQuery orQuery = new BooleanQuery();
        if (contentNameRus != null) {
            // The field names are lowercased before use, so the parser queries the lowercase form
            // of each escaped name.
            createNestedQuery("\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0420\u0423\u0421".toLowerCase(), contentNameRus, orQuery);
        }
        if (contentNameEng != null) {
            createNestedQuery("\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0410\u041d\u0413".toLowerCase(), contentNameEng, orQuery);
        }
        if (!orQuery.clauses().isEmpty()) {
            booleanQuery = new BooleanQuery();
            booleanQuery.add(orQuery, BooleanClause.Occur.MUST);
        }
        return booleanQuery;
    }

    /**
     * The name is trimmed, lowercased and passed through the inherited replace, then split on
     * spaces, skipping empty pieces. For example, "Star  Wars" becomes "*star* *wars* ", and the
     * AND default operator makes both words required. Leading wildcards have to be allowed, or the
     * parser rejects "*star*". A blank name leaves an empty string for the parser.
     */
    protected void createNestedQuery(String filedName, String contentName, BooleanQuery orQuery) throws ParseException {
        contentName = replace(contentName.trim().toLowerCase());
        final QueryParser parser = new ExtendableQueryParser(Version.LUCENE_40, filedName, analyzer);
        parser.setAllowLeadingWildcard(true);
        parser.setDefaultOperator(QueryParser.Operator.AND);
        String[] words = contentName.split("\\ ");
        String resultString = "";
        for (String word : words) {
            if (!word.isEmpty()) {
                resultString += "*" + word + "* ";
            }
        }
        Query parse = parser.parse(resultString);
        orQuery.add(new BooleanClause(parse, BooleanClause.Occur.SHOULD));
    }

}
