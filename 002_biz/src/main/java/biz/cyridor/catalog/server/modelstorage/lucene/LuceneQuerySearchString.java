/*
 * Turns the free-text search string into a query. A string starting with id= searches the id
 * field; any other string is matched against the Russian and English title fields through the
 * inherited nested-query helper. Returns null when nothing was added.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.util.Utils;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.util.Version;

public class LuceneQuerySearchString extends LuceneQueryContantName {

    private static final String ID_MARKER = "id=";

    public LuceneQuerySearchString(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter filter) throws ParseException {

	String searchQuery = filter.getSearchQuery();

	BooleanQuery booleanQuery = null;

	BooleanQuery orQuery = new BooleanQuery();

	if (searchQuery != null) {

	    // The length check keeps substring from failing on short input, and a string of exactly
	    // id= goes to the title search. Case is ignored, so ID=42 searches the id field for 42.
	    if ((searchQuery.length() > 3) && (searchQuery.substring(0, ID_MARKER.length()).equalsIgnoreCase(ID_MARKER))) {

		String strId = searchQuery.substring(ID_MARKER.length());

		QueryParser contenIdParser = new QueryParser(Version.LUCENE_40, "id", analyzer);
		orQuery.add(contenIdParser.parse(strId), BooleanClause.Occur.MUST);

	    } else {

		searchQuery = replace(searchQuery);
		searchQuery = Utils.escape(searchQuery);

		createNestedQuery("Название РУС".toLowerCase(), searchQuery, orQuery);
		createNestedQuery("Название АНГ".toLowerCase(), searchQuery, orQuery);
	    }
	}

	// With no search string, or no clauses from the helpers, the method returns null.
	if (!orQuery.clauses().isEmpty()) {
	    booleanQuery = new BooleanQuery();
	    booleanQuery.add(orQuery, BooleanClause.Occur.MUST);
	}
	return booleanQuery;
    }

}
