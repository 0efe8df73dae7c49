/*
 * Builds the client search query from seven nodes: search string, allowed statuses, content type,
 * non-category tags, author, Lucene search query and subscribed content id. Subclasses call
 * super.createChain and then add their own nodes, which become the head of the chain.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

public class ClientQueryChain extends AbstractQueryChain {
	public ClientQueryChain(ContentFilter filter) {
		super(filter);
	}

	@Override
	protected void createChain(){
		AbstractLuceneQuery  luceneQuerySearchString = new LuceneQuerySearchString(analyzer);
		AbstractLuceneQuery luceneQueryTagsNoCategory = new LuceneQueryTagsNoCategory(analyzer);
		AbstractLuceneQuery luceneQueryAdmin = new LuceneQueryAllowSatuses(analyzer);
		AbstractLuceneQuery luceneQueryContentType = new LuceneQueryContentType(analyzer);
		AbstractLuceneQuery luceneQueryContentAuthor = new LuceneQueryContentAuthor(analyzer);
		AbstractLuceneQuery luceneFilterMapQuery = new LuceneSearchQuery(analyzer);
		AbstractLuceneQuery luceneQuerySubscribedContentId = new LuceneQuerySubscribedContentId(analyzer);
				
		
		// Order here decides only nesting. LuceneQuerySearchString ends the chain, so when it
		// yields a part, that query holds every other part as a MUST clause.
		addNextQuery(luceneQuerySearchString);
		addNextQuery(luceneQueryAdmin);
		addNextQuery(luceneQueryContentType);
		addNextQuery(luceneQueryTagsNoCategory);
		addNextQuery(luceneQueryContentAuthor);
		addNextQuery(luceneFilterMapQuery);
		addNextQuery(luceneQuerySubscribedContentId);
	}

}
