/*
 * Turns the free-text Lucene query string carried by the ContentFilter into the single required
 * clause of a new BooleanQuery, or returns null when there is no such string.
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

public class LuceneSearchQuery extends AbstractLuceneQuery
{

    public LuceneSearchQuery(Analyzer analyzer)
    {
        super(analyzer);
    }

    public BooleanQuery createCurrentQuery(ContentFilter contentFilter) throws ParseException
    {
        String searchQuery = contentFilter.getLuceneSearchQuery();

        // Null and empty strings both lead to a null result, so callers get null rather than an
        // empty query.
        if( (searchQuery != null) && (!searchQuery.isEmpty())){
            BooleanQuery booleanQuery = new BooleanQuery();
            // The default field is an empty string, so terms written without a field name are
            // parsed against that empty field name.
            QueryParser parser = new ExtendableQueryParser(Version.LUCENE_40, "",analyzer);
            // Queries such as *abc are accepted; the classic parser rejects leading wildcards by
            // default.
            parser.setAllowLeadingWildcard(true);
            // Malformed input throws ParseException out of this method.
            Query parse = parser.parse(searchQuery);
            booleanQuery.add(parse, BooleanClause.Occur.MUST);
            return booleanQuery;
        }
        return null;
    }
}
