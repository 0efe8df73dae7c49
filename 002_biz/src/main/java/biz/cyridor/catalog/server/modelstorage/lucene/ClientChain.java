/*
 * Extends the client chain with the tag category and category type nodes. They are registered
 * after the client nodes, so they sit at the head of the chain and are evaluated first.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

public class ClientChain extends ClientQueryChain {

	public ClientChain(ContentFilter contentFilter) {
		super(contentFilter);
	}

	@Override
	protected void createChain() {
		super.createChain();	

		AbstractLuceneQuery luceneQueryTagCategory = new LuceneQueryTagCategory(analyzer);
		AbstractLuceneQuery luceneQueryCategoryType = new LuceneQueryCategoryType(analyzer);
		
		addNextQuery(luceneQueryTagCategory);
		addNextQuery(luceneQueryCategoryType);
	}
}
