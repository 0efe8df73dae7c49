/*
 * Turns the category type of a ContentFilter into a Lucene BooleanQuery, with one switch branch
 * per category: a rating and vote threshold, an exact category or content-set id, a match-all
 * query, or an adding-time window that ends now. For a content set whose filter map qualifies,
 * each map entry becomes its own group of SHOULD alternatives, and every group is added as MUST,
 * so all keys must match while any one value within a key is enough. getBeginDay supplies the day
 * boundary for day-based windows, isRange picks the keys that get numeric range queries, and
 * isContentSetWithFilter chooses between per-key filters and matching by set id. A null category
 * returns null, and so does any branch that adds no clause.
 */
package biz.cyridor.catalog.server.modelstorage.lucene;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.Version;

public class LuceneQueryCategoryType extends AbstractLuceneQuery {

    /**
     * Index field names shared by several branches; CONTENT_ADDING_TIME and AVERAGE_RATING are
     * also matched against the keys of the content-set filter map.
     */
    protected static final String CONTENT_ADDING_TIME = "addingTime";
    protected static final String CONTENT_CATEGORY = "contentCategory";
    protected static final String CONTENT_SET = "contentSet";

    /**
     * Fixed lengths in milliseconds. MONTH is always 30 days (2,592,000,000 ms), whatever the
     * calendar month.
     */
    protected static final long MONTH = 30L * 24L * 60L * 60L * 1000L;
    protected static final long WEEK = 7L * 24L * 60L * 60L * 1000L;
    protected static final long DAY = 24L * 60L * 60L * 1000L;

    protected static final String AVERAGE_RATING = "averageRating";
    protected static final String VOTE_COUNT = "voteCount";

    public LuceneQueryCategoryType(final Analyzer analyzer) {
        super(analyzer);
    }

    /**
     * Builds a new query on every call. The time windows read the clock during the call, so the
     * same filter matches a range that moves forward over time.
     */
    @Override
    public BooleanQuery createCurrentQuery(final ContentFilter filter) throws ParseException {
        CategoryTypeEnum categoryType = filter.getCategoryType();
        BooleanQuery mainQuery = null;
        if (categoryType != null) {
            mainQuery = new BooleanQuery();
            Long tagValueId;
            switch (categoryType) {
                case TOP_HIT:
                    // Both inner clauses are MUST. An item needs a rating from 4.5 to 5 inclusive
                    // and at least 10 votes, so an item rated 4.8 with 9 votes is left out.
                    NumericRangeQuery<Float> queryTopHit = NumericRangeQuery.newFloatRange(AVERAGE_RATING, 4.5f, 5.f, true, true);
                    NumericRangeQuery<Long> queryVoteCount = NumericRangeQuery.newLongRange(VOTE_COUNT, 10L, Long.MAX_VALUE, true, true);
                    BooleanQuery ratingTopHit = new BooleanQuery();
                    ratingTopHit.add(queryTopHit, BooleanClause.Occur.MUST);
                    ratingTopHit.add(queryVoteCount, BooleanClause.Occur.MUST);
                    mainQuery.add(new BooleanClause(ratingTopHit, BooleanClause.Occur.MUST));
                    break;
                case CUSTOM:
                    // Matches one category id through a range whose two bounds are equal. A null
                    // id would leave both bounds of the Lucene range open.
                    tagValueId = filter.getCustomCategoryId();
                    NumericRangeQuery<Long> categoryQuery = NumericRangeQuery.newLongRange(CONTENT_CATEGORY, tagValueId, tagValueId,
                            true, true);
                    mainQuery.add(categoryQuery, BooleanClause.Occur.MUST);
                    break;
                case CONTENT_SET:
                    tagValueId = filter.getCustomCategoryId();
                    Map<String, List<String>> setQueryMap = filter.getContentSetFilters();
                    // Per-key filters are built when the map has neither a "downloadsAndDays" nor
                    // a "firstNDownloads" entry, or when the filter asks for an indexed content
                    // set and has a map. Otherwise the set is matched by its id alone.
                    if (isContentSetWithFilter(setQueryMap) || (filter.isIndexContentSet() && setQueryMap != null)) {
                        // Each entry becomes its own orQuery, added to mainQuery as MUST. Values
                        // inside one entry are therefore alternatives, while separate keys must
                        // all be satisfied.
                        for (Map.Entry<String, List<String>> entry : setQueryMap.entrySet()) {
                            BooleanQuery orQuery = new BooleanQuery();
                            String key = entry.getKey();
                            // Entries under this key never produce a clause here. They only count
                            // in isContentSetWithFilter.
                            if ("firstNDownloads".equals(key)) {
                                continue;
                            }
                            List<String> listQuery = entry.getValue();
                            if (key.equalsIgnoreCase("addXDaysAgo")) {
                                // The upper bound is the start of the day after today. For
                                // example, a call made on day D in the afternoon gives "to" as the
                                // start of day D+1, and xDays 7 gives "from" as the start of day
                                // D-6. That is a seven-day window that includes today. The list
                                // needs at least one value.
                                long time = getBeginDay(System.currentTimeMillis() + DAY);
                                Long xDays = Long.valueOf(listQuery.get(0));
                                Long to = time;
                                Long from = to - xDays * DAY;
                                NumericRangeQuery<Long> numberQuery = NumericRangeQuery.newLongRange(CONTENT_ADDING_TIME, from, to,
                                        true, true);
                                orQuery.add(numberQuery, BooleanClause.Occur.SHOULD);
                            } else if (isRange(key) && listQuery.size() > 1) {
                                // A range key needs at least two values, and both are parsed as
                                // Float. When the second value is null the range collapses to the
                                // first value alone, so ["2000", null] matches exactly 2000. A
                                // range key with fewer than two values drops through to the
                                // term-match branch below.
                                Float from = Float.valueOf(listQuery.get(0));
                                Float to = null;
                                String stringTo = listQuery.get(1);
                                if (stringTo != null) {
                                    to = Float.valueOf(stringTo);
                                } else {
                                    to = from;
                                }
                                // Only the average rating and one escaped key keep float bounds.
                                if (key.equalsIgnoreCase(AVERAGE_RATING)
                                        || key.equalsIgnoreCase("\u041e\u0446\u0435\u043d\u043a\u0430 IMDB")) {
                                    NumericRangeQuery<Float> numberQuery = NumericRangeQuery.newFloatRange(key, from, to, true, true);
                                    orQuery.add(numberQuery, BooleanClause.Occur.SHOULD);
                                } else {
                                    // All other range keys are truncated to long, so a bound of
                                    // "1999.7" becomes 1999.
                                    NumericRangeQuery<Long> numberQuery = NumericRangeQuery.newLongRange(key, from.longValue(), to.longValue(),
                                            true, true);
                                    orQuery.add(numberQuery, BooleanClause.Occur.SHOULD);
                                }
                            } else if (key.equalsIgnoreCase("text") && !listQuery.isEmpty()) {
                                // Only the first value is parsed, using classic query-parser
                                // syntax against the "text" field with the shared analyzer. A
                                // malformed string raises ParseException out of this method.
                                QueryParser parser = new QueryParser(Version.LUCENE_40, key, analyzer);
                                Query parsedResult = parser.parse(listQuery.get(0));
                                orQuery.add(parsedResult, BooleanClause.Occur.SHOULD);
                            } else {
                                // Each value is lowercased and added as a one-term PhraseQuery.
                                // The value is not run through the analyzer, so it has to equal an
                                // indexed term. An empty value list adds an empty group.
                                for (String words : listQuery) {
                                    PhraseQuery phraseQuery = new PhraseQuery();
                                    phraseQuery.add(new Term(key, words.toLowerCase()));
                                    orQuery.add(phraseQuery, BooleanClause.Occur.SHOULD);
                                }
                            }
                            mainQuery.add(orQuery, BooleanClause.Occur.MUST);
                        }
                    } else {
                        // Runs when the map is missing, or when it holds a "downloadsAndDays" or
                        // "firstNDownloads" entry and the filter does not ask for an indexed
                        // content set. The set is then matched only by its id.
                        NumericRangeQuery<Long> contentSetQuery = NumericRangeQuery.newLongRange(CONTENT_SET, tagValueId, tagValueId, true,
                                true);
                        mainQuery.add(contentSetQuery, BooleanClause.Occur.MUST);
                    }
                    break;
                case ALL:
                    // Parses "*:*" into a query that matches every document, so a null default
                    // field is never consulted.
                    QueryParser queryParser = new QueryParser(Version.LUCENE_40, null, analyzer);
                    mainQuery.add(queryParser.parse("*:*"), BooleanClause.Occur.MUST);
                    break;
                case NEW_MONTH:
                    // A rolling window of 30 days back from now. The clock is read twice, so the
                    // two bounds can differ by a few milliseconds.
                    NumericRangeQuery<Long> queryNewMonth = NumericRangeQuery.newLongRange(CONTENT_ADDING_TIME,
                            System.currentTimeMillis() - MONTH, System.currentTimeMillis(), true, true);
                    mainQuery.add(queryNewMonth, BooleanClause.Occur.MUST);
                    break;
                case NEW_WEEK:
                    NumericRangeQuery<Long> queryNewWeek = NumericRangeQuery.newLongRange(CONTENT_ADDING_TIME,
                            System.currentTimeMillis() - WEEK, System.currentTimeMillis(), true, true);
                    mainQuery.add(queryNewWeek, BooleanClause.Occur.MUST);
                    break;
                case NEW_DAY:
                    NumericRangeQuery<Long> queryNewDay = NumericRangeQuery.newLongRange(CONTENT_ADDING_TIME,
                            System.currentTimeMillis() - DAY, System.currentTimeMillis(), true, true);
                    mainQuery.add(queryNewDay, BooleanClause.Occur.MUST);
                    break;
                default:
                    break;
            }
            // Covers the default branch and a content-set map whose only entry is
            // "firstNDownloads". The method returns null instead of an empty query.
            if (mainQuery.getClauses().length == 0) {
                return null;
            }
        }
        return mainQuery;
    }

    /**
     * Converts the moment to a Calendar in the GMT zone, then zeroes the hour, minute, second and
     * millisecond, which yields the start of that day as a millisecond value.
     */
    private long getBeginDay(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.setTimeZone(TimeZone.getTimeZone("GMT +0:00"));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        return cal.getTimeInMillis();
    }

    /**
     * Keys compared case-insensitively, whose values are given as from/to bounds: the adding time,
     * the average rating, "downloads" and three escaped names.
     */
    private boolean isRange(String key) {
        return key.equalsIgnoreCase(CONTENT_ADDING_TIME) || key.equalsIgnoreCase(AVERAGE_RATING)
                || key.equalsIgnoreCase("\u041e\u0446\u0435\u043d\u043a\u0430 IMDB") || key.equalsIgnoreCase("downloads")
                || key.equalsIgnoreCase("\u0413\u043e\u0434 \u0432\u044b\u0445\u043e\u0434\u0430")
                || key.equalsIgnoreCase("\u0413\u043e\u0434 \u0437\u0430\u043f\u0443\u0441\u043a\u0430 \u0441\u0435\u0437\u043e\u043d\u0430/\u0441\u0435\u0440\u0438\u0438");
    }

    /**
     * True only for a non-null map that has no "downloadsAndDays" entry and no "firstNDownloads"
     * entry. An entry whose value is null counts as absent, because the check uses get() rather
     * than containsKey().
     */
    protected boolean isContentSetWithFilter(Map<String, List<String>> setQueryMap) {
        return setQueryMap != null && setQueryMap.get("downloadsAndDays") == null
                && setQueryMap.get("firstNDownloads") == null;
    }

}
