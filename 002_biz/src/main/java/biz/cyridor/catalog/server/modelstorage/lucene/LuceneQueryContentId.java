/*
 * Builds a query that requires the "id" field to match the filter's content id. It returns null
 * when no id is set.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.util.Version;

public class LuceneQueryContentId extends AbstractLuceneQuery {

    public LuceneQueryContentId(final Analyzer analyzer) {
        super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(final ContentFilter filter) throws ParseException {
        Long contentId = filter.getContentId();
        BooleanQuery booleanQuery = null;
        if (contentId != null) {
            booleanQuery = new BooleanQuery();
            // The id's decimal string is parsed with the shared analyzer against "id" as the
            // default field, so it is analyzed the same way as any other query text.
            QueryParser contenIdParser = new QueryParser(Version.LUCENE_40, "id", analyzer);
            booleanQuery.add(contenIdParser.parse(contentId.toString()), BooleanClause.Occur.MUST);
        }
        return booleanQuery;
    }

}
