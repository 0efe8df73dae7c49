/*
 * Requires an exact match for every category-type tag in the filter, on the field named by the tag
 * type's lowercased name, and ignores all other tags. Returns null when the filter has no category
 * tag.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;

import java.util.Collection;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;

public class LuceneQueryTagCategory extends AbstractLuceneQuery {

    public LuceneQueryTagCategory(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter filter) throws ParseException {

	Collection<Tag> values = filter.getTags().values();

	BooleanQuery booleanQuery = new BooleanQuery();
	for (Tag tag : values) {

	    TagType tagType = tag.getTagType();
	    
	    if (tagType.isCategory()) {

		PhraseQuery phraseQuery = new PhraseQuery();
		// The value is lowercased, trimmed and used as one term without analysis, so " Drama "
		// looks for the term drama.
		phraseQuery.add(new Term(tagType.getName().toLowerCase(), tag.getValue().toLowerCase().trim()));

		booleanQuery.add(phraseQuery, BooleanClause.Occur.MUST);
	    }
	}

	if (booleanQuery.getClauses().length != 0) {
	    return booleanQuery;
	} else {
	    return null;
	}
    }
}
