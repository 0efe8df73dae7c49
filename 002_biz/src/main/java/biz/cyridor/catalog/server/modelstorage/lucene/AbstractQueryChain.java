/*
 * Assembles a chain of AbstractLuceneQuery nodes for one ContentFilter and runs it. setAnalyzer
 * must be called before makeQuery, because it stores the analyzer and calls createChain, where
 * subclasses register their nodes through addNextQuery. Until then makeQuery returns null.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanQuery;

/**
 * Основной класс цепочки паттерна chain. Позволяет создать цепочку запросов из клиенского фильтра 
 */

public abstract class AbstractQueryChain {
	
	protected AbstractLuceneQuery luceneQuery;
	private final ContentFilter filter;
	protected Analyzer analyzer;
	
	public AbstractQueryChain(ContentFilter filter) {
		this.filter = filter;
	}
	public BooleanQuery makeQuery() throws ParseException{
		BooleanQuery booleanQuery = null;
		if (analyzer != null){
			booleanQuery = luceneQuery.createQuery(filter);
		}
		return booleanQuery;
	}
	/**
	 * Prepends: the new node points at the previous head and becomes the head. So the node added
	 * last is evaluated first, and the node added first ends the chain.
	 */
	protected void addNextQuery(AbstractLuceneQuery luceneQuery){
		if (luceneQuery != null){
			luceneQuery.addNextQuery(this.luceneQuery);
		}
		this.luceneQuery = luceneQuery; 
		
	}
	
	public ContentFilter getFilter() {
		return filter;
	}	
	
	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
		createChain();
	}
	protected abstract void createChain();
}
