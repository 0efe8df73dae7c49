/*
 * Builds one link of a chain of Lucene query builders. Each subclass turns one part of a
 * ContentFilter into a BooleanQuery, or null when that part does not apply. createQuery walks the
 * chain through nextLuceneQuery and joins every non-null part with MUST, so the result requires
 * all of them. Nodes that return null are passed over without breaking the walk.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;

/**
 * Абстрактный пассажир цепочки запросов
 */

public abstract class AbstractLuceneQuery {
	/**
	 * Next link in the chain; null at the chain's end.
	 */
	protected AbstractLuceneQuery nextLuceneQuery;
	protected Analyzer analyzer;
	
	public AbstractLuceneQuery(Analyzer analyzer){
		this.analyzer = analyzer;
	}	
	public AbstractLuceneQuery addNextQuery(AbstractLuceneQuery luceneQuery){
		nextLuceneQuery = luceneQuery;
		return this;
	}
	AbstractLuceneQuery getNextQuery(){
		return nextLuceneQuery;
	}
	/**
	 * Recurses to the end of the chain first, then adds this node's wrapped query as a MUST clause
	 * to what the rest of the chain returned. For example, if only this node and the last node
	 * yield parts, the last node's query receives this one as a clause. Returns null when no node
	 * from here on yields a part.
	 */
	protected BooleanQuery createQuery( ContentFilter contentFilter) throws ParseException{
		BooleanQuery booleanQuery = null;
		BooleanQuery currentQuery = createCurrentQuery(contentFilter);
		
		if (currentQuery != null){
			booleanQuery = new BooleanQuery();
			booleanQuery.add(new BooleanClause(currentQuery, BooleanClause.Occur.MUST));
		}
		
		if (nextLuceneQuery != null){
			BooleanQuery nextQuery = nextLuceneQuery.createQuery(contentFilter);
			if (nextQuery != null){
				if (booleanQuery != null){
					nextQuery.add(new BooleanClause(booleanQuery, BooleanClause.Occur.MUST));
				}
				return nextQuery;
			}
		}
		return booleanQuery;
		
	}
	
	public abstract BooleanQuery createCurrentQuery( ContentFilter contentFilter) throws ParseException;
	/**
	 * Returns the string with every ё replaced by е; a null str throws NullPointerException.
	 */
	protected String replace(String str){
		return str.replaceAll("ё", "е");
	}
}
