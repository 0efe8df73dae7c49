/*
 * Builds exact-match conditions for the filter's tags, each one required. Filterable non-category
 * tags match their custom value or any of their listed values. Other tags with a type id other
 * than -1 match their single value. A tag whose type id is -1 becomes a prefix search that either
 * the Russian or the English title field can satisfy. Returns null when no clause was added.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;

import java.util.Collection;
import java.util.List;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

public class LuceneQueryTagsNoCategory extends AbstractLuceneQuery {

    /**
     * Lowercased once here and used as field names for the title prefix search.
     */
    private static final String TAG_TYPE_NAME_RUS = "Название РУС".toLowerCase();
    private static final String TAG_TYPE_NAME_ENG = "Название АНГ".toLowerCase();

    public LuceneQueryTagsNoCategory(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter filter) throws ParseException {

	Collection<Tag> values = filter.getTags().values();

	BooleanQuery booleanQuery = new BooleanQuery();
	for (Tag tag : values) {

	    // задаём поиск по значениям тегов в теле запроса
	    TagType tagType = tag.getTagType();

	    // фильтруемый тег, не категория
	    if ((tagType.isFiltrable()) && (tagType.getId() != -1) && !tagType.isCategory()) {

		// A non-empty custom value takes precedence over the tag's list of values and is trimmed
		// before use.
		if ((tag.getCustomValue() != null) && !tag.getCustomValue().isEmpty()) {

		    Query nested = createNestedQuery(tagType.getName(), replace(tag.getCustomValue().trim()));
		    booleanQuery.add(nested, BooleanClause.Occur.MUST);

		} else {

		    List<TagValue> tagValues = tag.getTagValues();

		    BooleanQuery tmp = new BooleanQuery();
		    for (TagValue tagValue : tagValues) {

			// For the values Drama and Comedy the field must hold drama or comedy, and the whole
			// group then counts as one required clause.
			Query nested = createNestedQuery(tagType.getName(), replace(tagValue.getValue()));

			// перекладываем указанные через 'или' подзапросы на второй уровень
			tmp.add(nested, BooleanClause.Occur.SHOULD);
		    }

		    // задаём запрос как 'и' всех указанных
		    booleanQuery.add(tmp, BooleanClause.Occur.MUST);
		}

	    } else {

		if (tagType.getId() != -1) {

		    Query nested = createNestedQuery(tagType.getName(), replace(tag.getValue()));

		    booleanQuery.add(nested, BooleanClause.Occur.MUST);

		} else {

		    // поиск по началу названия на обоих языках
		    if (tagType.getId() == -1) {

			if (tag.getValue().isEmpty()) {
			    tag.setCustomValue("\u0410");
			}

			QueryParser contentTextParserRus = new QueryParser(Version.LUCENE_40, TAG_TYPE_NAME_RUS, analyzer);
			QueryParser contentTextParserEng = new QueryParser(Version.LUCENE_40, TAG_TYPE_NAME_ENG, analyzer);

			// The trailing * makes a prefix query, so a value of star matches titles with a word
			// starting with star in either language.
			Query queryRus = contentTextParserRus.parse(replace(tag.getValue()) + "*");
			Query queryEng = contentTextParserEng.parse(replace(tag.getValue()) + "*");

			BooleanQuery tmp = new BooleanQuery();
			tmp.add(new BooleanClause(queryRus, BooleanClause.Occur.SHOULD));
			tmp.add(new BooleanClause(queryEng, BooleanClause.Occur.SHOULD));

			// перекладываем указанные через 'или' подзапросы на второй уровень
			booleanQuery.add(new BooleanClause(tmp, BooleanClause.Occur.MUST));
		    }
		}
	    }
	}

	if (booleanQuery.getClauses().length != 0) {
	    return booleanQuery;
	} else {
	    return null;
	}
    }

    /**
     * Builds a one-term phrase on the lowercased field name, with the value lowercased and passed
     * through replace; callers have also applied replace before this call.
     */
    private Query createNestedQuery(String tagName, String tagValue) {

	PhraseQuery phraseQuery = new PhraseQuery();
	phraseQuery.add(new Term(tagName.toLowerCase(), replace(tagValue.toLowerCase())));
	return phraseQuery;
    }
}
