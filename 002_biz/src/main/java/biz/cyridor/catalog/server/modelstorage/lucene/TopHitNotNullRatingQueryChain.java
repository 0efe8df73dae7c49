/*
 * Configures a query chain for top-hit searches by registering four builders, in order, with the
 * AbstractQueryChain base class. The builders are content type, not-null rating, allowed statuses
 * and tags without category. The base class supplies the analyzer each builder receives.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

public class TopHitNotNullRatingQueryChain extends AbstractQueryChain
{
    public TopHitNotNullRatingQueryChain(ContentFilter filter)
    {
        super(filter);
    }

    protected void createChain()
    {
        AbstractLuceneQuery luceneQueryContentType = new LuceneQueryContentType(analyzer);
        AbstractLuceneQuery luceneQueryNotNullRating = new LuceneQueryNotNullRating(analyzer);
        AbstractLuceneQuery luceneQueryAdmin = new LuceneQueryAllowSatuses(analyzer);
        AbstractLuceneQuery luceneQueryTagsNoCategory = new LuceneQueryTagsNoCategory(analyzer);

        addNextQuery(luceneQueryContentType);
        addNextQuery(luceneQueryNotNullRating);
        addNextQuery(luceneQueryAdmin);
        addNextQuery(luceneQueryTagsNoCategory);
    }
}
