/*
 * Configures a query chain for subscription lookups by registering five query builders with the
 * AbstractQueryChain base class. They are added in a fixed order: content id, content type,
 * subscription time, allowed statuses and subscription. The analyzer passed to each builder comes
 * from the base class.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

public class SubscriptionQueryChain extends AbstractQueryChain
{
    public SubscriptionQueryChain(ContentFilter filter)
    {
        super(filter);
    }

    protected void createChain()
    {
        AbstractLuceneQuery luceneQueryContentId = new LuceneQueryContentId(analyzer);
        AbstractLuceneQuery luceneQueryContentType = new LuceneQueryContentType(analyzer);
        AbstractLuceneQuery luceneQuerySubscriptionTime = new LuceneQuerySubscriptionTime(analyzer);
        AbstractLuceneQuery luceneQueryAdmin = new LuceneQueryAllowSatuses(analyzer);
        AbstractLuceneQuery luceneQueryCategoryType = new LuceneQuerySubscription(analyzer);

        addNextQuery(luceneQueryContentId);
        addNextQuery(luceneQueryContentType);
        addNextQuery(luceneQuerySubscriptionTime);
        addNextQuery(luceneQueryAdmin);
        addNextQuery(luceneQueryCategoryType);
    }
}
