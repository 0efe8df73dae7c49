/*
 * Builds a query from the two category criteria only, tag category and category type, joined with
 * MUST. makeQuery gives null when neither applies.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

public class FilterQueryChain extends AbstractQueryChain {
	public FilterQueryChain(ContentFilter filter) {
		super(filter);
	}

	@Override
	protected void createChain(){
		AbstractLuceneQuery luceneQueryTagCategory = new LuceneQueryTagCategory(analyzer);
		AbstractLuceneQuery luceneQueryCategoryType = new LuceneQueryCategoryType(analyzer);
		
		addNextQuery(luceneQueryTagCategory);
		addNextQuery(luceneQueryCategoryType);
	}

}
