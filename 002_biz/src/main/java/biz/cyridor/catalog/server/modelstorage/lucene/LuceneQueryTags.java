/*
 * Parses the value of each filterable tag with the shared analyzer against the field named by its
 * lowercased type name, and requires every such tag. Returns null only when the filter has no tags
 * at all.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;

import java.util.Collection;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.util.Version;

public class LuceneQueryTags extends AbstractLuceneQuery {

    public LuceneQueryTags(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter filter) throws ParseException {

	Collection<Tag> values = filter.getTags().values();

	BooleanQuery booleanQuery = null;
	for (Tag tag : values) {

	    // один общий запрос для всех тегов
	    if (booleanQuery == null) {
		// Created on the first tag whatever its type, so if no tag is filterable the result is an
		// empty query, not null.
		booleanQuery = new BooleanQuery();
	    }

	    TagType tagType = tag.getTagType();
	    if (tagType.isFiltrable()) {
		QueryParser tagParser = new QueryParser(Version.LUCENE_40, tagType.getName().toLowerCase(), analyzer);
		// With AND as the default operator, a value of several words requires all of them, e.g.
		// "red car" needs both red and car.
		tagParser.setDefaultOperator(QueryParser.Operator.AND);

		booleanQuery.add(tagParser.parse(tag.getValue().toLowerCase()), BooleanClause.Occur.MUST);
	    }
	}
	return booleanQuery;
    }

}
