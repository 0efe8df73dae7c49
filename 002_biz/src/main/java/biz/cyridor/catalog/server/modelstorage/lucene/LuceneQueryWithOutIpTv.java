/*
 * Builds a Lucene query that matches every indexed document except those whose contentType field
 * holds the IPTV ordinal. The ContentFilter argument is not read. Parsing uses the analyzer held
 * by the AbstractLuceneQuery base class.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.util.Version;

public class LuceneQueryWithOutIpTv extends AbstractLuceneQuery
{
    public LuceneQueryWithOutIpTv(Analyzer analyzer)
    {
        super(analyzer);
    }

    public BooleanQuery createCurrentQuery(ContentFilter contentFilter) throws ParseException
    {
        BooleanQuery booleanQuery = new BooleanQuery();
        BooleanQuery tmp = new BooleanQuery();
        QueryParser queryParser = new QueryParser(Version.LUCENE_40,null,analyzer);
        // A boolean query made only of MUST_NOT clauses matches nothing, so this match-all clause
        // gives the exclusion a set to subtract from.
        tmp.add(queryParser.parse("*:*"),BooleanClause.Occur.MUST);
        // Both bounds are the IPTV ordinal and both are inclusive, so the range hits exactly one
        // value; reordering ContentTypeEnum changes which documents are excluded.
        NumericRangeQuery<Long> contentTypeIpTv = NumericRangeQuery.newLongRange("contentType",(long)ContentTypeEnum.IPTV.ordinal(),(long)ContentTypeEnum.IPTV.ordinal(),true,true);
        tmp.add(contentTypeIpTv, BooleanClause.Occur.MUST_NOT);
        booleanQuery.add(tmp, BooleanClause.Occur.MUST);
        return booleanQuery;
    }
}
