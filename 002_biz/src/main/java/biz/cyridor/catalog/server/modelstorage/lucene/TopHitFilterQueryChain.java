/*
 * Configures a query chain for filtered top-hit searches. It adds three builders in order: search
 * string, content author, and then LuceneSearchQuery, which contributes null when the filter
 * carries no query string.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

public class TopHitFilterQueryChain extends AbstractQueryChain
{
    public TopHitFilterQueryChain(ContentFilter filter)
    {
        super(filter);
    }

    protected void createChain()
    {
        AbstractLuceneQuery luceneQuerySearchQuery = new LuceneQuerySearchString(analyzer);
        AbstractLuceneQuery luceneQueryContentAuthor = new LuceneQueryContentAuthor(analyzer);
        AbstractLuceneQuery luceneFilterMapQuery = new LuceneSearchQuery(analyzer);

        addNextQuery(luceneQuerySearchQuery);
        addNextQuery(luceneQueryContentAuthor);
        addNextQuery(luceneFilterMapQuery);
    }

}
