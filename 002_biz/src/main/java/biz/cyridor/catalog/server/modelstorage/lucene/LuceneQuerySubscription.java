/*
 * Builds the subscription query from the filter's named set filters, with every part required. A
 * season and episode pair becomes a numeric condition for episodes from the given one onward.
 * Fields listed among the filter's custom tags are matched word by word with regular expressions,
 * and other fields by any one of their exact lowercased values. The filter is kept in a field so
 * that checkTag can read its custom tags during the same call.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.ContentFilter;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.RegexpQuery;
import org.apache.lucene.util.Version;

public class LuceneQuerySubscription extends AbstractLuceneQuery {

    private static final String SEASON_NUMBER = "Номер сезона";
    private static final String SERIES_NUMBER = "Диапазон серий / номер серии";

    /**
     * Set at the start of each createCurrentQuery call and read by checkTag.
     */
    protected ContentFilter contentFilter;

    public LuceneQuerySubscription(Analyzer analyzer) {
	super(analyzer);
    }

    @Override
    public BooleanQuery createCurrentQuery(ContentFilter contentFilter) throws ParseException {

	this.contentFilter = contentFilter;

	BooleanQuery booleanQuery = null;

	Map<String, List<String>> setQueryMap = contentFilter.getContentSetFilters();

	// A null map gives null; a non-null but empty map gives an empty BooleanQuery.
	if (setQueryMap != null) {

	    booleanQuery = new BooleanQuery();

	    List<String> numberSeason = setQueryMap.get(SEASON_NUMBER);
	    List<String> numberSeries = setQueryMap.get(SERIES_NUMBER);

	    // Built only when both the season list and the episode list hold a value. Only the first
	    // element of each is used, and Long.valueOf throws NumberFormatException if it is not a
	    // whole number.
	    if ((numberSeason != null) && !numberSeason.isEmpty() && (numberSeries != null) && !numberSeries.isEmpty()) {

		// выдираем сезоны и сериалы по номерную часть.

		String seasonNumber = numberSeason.get(0);
		Long valueSeasons = Long.valueOf(seasonNumber);

		// s= season, e=episode

		NumericRangeQuery<Long> numericQuery;

		BooleanQuery innerLeftQuery = new BooleanQuery();

		{
		    // первая часть запроса
		    // s = 2, [e = 3 TO infinity]

		    // номер сезона равен заданному
		    numericQuery = NumericRangeQuery.newLongRange(SEASON_NUMBER.toLowerCase(), valueSeasons, valueSeasons, true, true);

		    innerLeftQuery.add(numericQuery, BooleanClause.Occur.MUST);

		    String seriesNumber = numberSeries.get(0);
		    Long valueSeries = Long.valueOf(seriesNumber);

		    numericQuery = NumericRangeQuery.newLongRange(SERIES_NUMBER.toLowerCase(), valueSeries, Long.MAX_VALUE, true, true);

		    innerLeftQuery.add(numericQuery, BooleanClause.Occur.MUST);
		}

		BooleanQuery innerRightQuery = new BooleanQuery();

		{
		    // вторая часть запроса
		    // [s = 3 to infinity], [e = 1 TO infinity]

		    // сезоны больше заданного
		    numericQuery = NumericRangeQuery.newLongRange(SEASON_NUMBER.toLowerCase(), valueSeasons + 1, Long.MAX_VALUE, true,
					    true);
		    innerRightQuery.add(numericQuery, BooleanClause.Occur.MUST);

		    numericQuery = NumericRangeQuery.newLongRange(SERIES_NUMBER.toLowerCase(), new Long(1), Long.MAX_VALUE, true,
					    true);
		    innerRightQuery.add(numericQuery, BooleanClause.Occur.MUST);
		}

		BooleanQuery innerQuery = new BooleanQuery();
		// достаточно одной из двух частей
		innerQuery.add(innerLeftQuery, BooleanClause.Occur.SHOULD);
		// For season 2 and episode 3, a document matches if it is season 2 with episode 3 or
		// later, or season 3 or later with any episode from 1. Season 2 episode 2 and all of
		// season 1 do not match.
		innerQuery.add(innerRightQuery, BooleanClause.Occur.SHOULD);

		booleanQuery.add(innerQuery, BooleanClause.Occur.MUST);

		// сезоны и сериалы удаляем из запроса
		setQueryMap.remove(SEASON_NUMBER);
		// Both keys are removed from the map returned by getContentSetFilters, so the loop below
		// does not treat them again as text fields.
		setQueryMap.remove(SERIES_NUMBER);
	    }

	    for (Map.Entry<String, List<String>> entry : setQueryMap.entrySet()) {

		String name = entry.getKey().toLowerCase();//то по чем ищим в тагс (наименование тага)
		List<String> listQuery = entry.getValue();//то что ищем 
		
		//если это поле из пользовательского набора тегов
		if (checkTag(name)) {

		    for (String words : listQuery) {
			
			StandardTokenizer tokenizer = new StandardTokenizer(Version.LUCENE_40, new StringReader(words.toLowerCase()));

			try {
			    
			    BooleanQuery regxQuery = new BooleanQuery();
			    
			    while (tokenizer.incrementToken()) {
                                
				String string = tokenizer.getAttribute(CharTermAttribute.class).toString();

				// Words shorter than three characters are skipped, so "the end of it" keeps the
				// and end and drops of and it.
				if (string.length() < 3) {
				    continue;
				}

				// Matches any indexed term in the field that contains the word. Each word is a
				// required clause, so all kept words must appear.
				Query query = new RegexpQuery(new Term(name, ".*" + string.trim() + ".*"));

				regxQuery.add(query, BooleanClause.Occur.MUST);
			    }
			    
			    // If every word was too short, this value adds no condition instead of an empty
			    // required clause.
			    if(regxQuery.clauses().size() != 0){
				
				BooleanClause booleanClause = new BooleanClause(regxQuery, BooleanClause.Occur.MUST);
				booleanQuery.add(booleanClause);
			    }
			    
			} catch (IOException e) {
			    // ошибку разбора строки игнорируем
			}
		    }

		} else {
                    
                    //По тексту (точное совпадение)
                    BooleanQuery orQuery = new BooleanQuery();
                    
		    for (String words : listQuery) {

			PhraseQuery phraseQuery = new PhraseQuery();
			phraseQuery.add(new Term(name, words.toLowerCase()));

                        // Each value must equal an indexed term after lowercasing, and SHOULD lets
                        // any one listed value satisfy the field.
                        orQuery.add(phraseQuery, BooleanClause.Occur.SHOULD);
		    }

		    if (orQuery.clauses().size() != 0) {
			booleanQuery.add(orQuery, BooleanClause.Occur.MUST);
		    }
		}
	    }
	}
	return booleanQuery;
    }

    /**
     * Возвращает true, если имя поля совпадает с одним из пользовательских
     * тегов фильтра.
     */
    protected boolean checkTag(String name) {

	// Both sides are compared in lowercase, so tag names match regardless of case.
	List<String> cusetomTagsMap = contentFilter.getCusetomTagsMap();

	for (String string : cusetomTagsMap) {
	    if (name.equals(string.toLowerCase())) {
		return true;
	    }
	}

	return false;
    }
}
