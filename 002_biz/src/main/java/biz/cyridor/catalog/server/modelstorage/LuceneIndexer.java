/*
 * Keeps an in-memory Lucene index of catalog content, with a facet taxonomy beside it, and answers
 * filtered, sorted and paged searches that return content ids. init must run before anything else:
 * it creates both RAM directories, the two writers and the ordered list of tag processors.
 * indexContent turns one ContentDetails into a document of numeric, string and text fields plus
 * category facet paths, then adds it or replaces it by id. prepare commits both writers. search
 * and searchOffset open readers straight from the shared IndexWriter and build their queries from
 * a query chain. For the TOP_HIT category they may swap in a rating-ranked list capped by
 * getMaxResultsForTopHitCategory.
 */
package biz.cyridor.catalog.server.modelstorage;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.IIdAdapter;
import biz.cyridor.catalog.content.model.catalog.RatingContainer;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.server.lucene.AllTagLuceneTagProcessor;
import biz.cyridor.catalog.server.lucene.CategoryLuceneTagProcessor;
import biz.cyridor.catalog.server.lucene.LuceneTagProcessor;
import biz.cyridor.catalog.server.lucene.NumberSeasonLuceneTagProcessor;
import biz.cyridor.catalog.server.lucene.RangeSeriesLuceneTagProcessor;
import biz.cyridor.catalog.server.lucene.RatingIMDBLuceneTagProcessor;
import biz.cyridor.catalog.server.lucene.StringListValuesLuceneTagProcessor;
import biz.cyridor.catalog.server.lucene.YearLuceneTagProcessor;
import biz.cyridor.catalog.server.modelstorage.lucene.AbstractQueryChain;
import biz.cyridor.catalog.server.modelstorage.lucene.ClientChainForCountersCategory;
import biz.cyridor.catalog.server.modelstorage.lucene.FilterQueryChain;
import biz.cyridor.catalog.server.modelstorage.lucene.TopHitFilterQueryChain;
import biz.cyridor.catalog.server.modelstorage.lucene.TopHitNotNullRatingQueryChain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatField;
import org.apache.lucene.document.LongField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.facet.index.CategoryDocumentBuilder;
import org.apache.lucene.facet.index.params.DefaultFacetIndexingParams;
import org.apache.lucene.facet.index.params.FacetIndexingParams;
import org.apache.lucene.facet.search.FacetsCollector;
import org.apache.lucene.facet.search.params.CountFacetRequest;
import org.apache.lucene.facet.search.params.FacetSearchParams;
import org.apache.lucene.facet.search.results.FacetResult;
import org.apache.lucene.facet.search.results.FacetResultNode;
import org.apache.lucene.facet.taxonomy.CategoryPath;
import org.apache.lucene.facet.taxonomy.TaxonomyReader;
import org.apache.lucene.facet.taxonomy.TaxonomyWriter;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyReader;
import org.apache.lucene.facet.taxonomy.directory.DirectoryTaxonomyWriter;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.QueryWrapperFilter;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring-managed component. The container cannot call init, because init takes an argument and has
 * no lifecycle annotation, so callers must invoke init with an id adapter before indexing or
 * searching.
 */
@Component
public class LuceneIndexer {
    /**
     * Document field names. CONTENT_ID is the only field this class stores, so it is the only
     * value that search and getIndexedId can read back from a hit.
     */
    public static final String CONTENT_ID = "id";
    public static final String CONTENT_CATEGORY = "contentCategory";
    public static final String CONTENT_TYPE = "contentType";
    public static final String CONTENT_TEXT = "text";
    public static final String CONTENT_ADDING_TIME = "addingTime";
    public static final String CONTENT_STATUS = "contentStatus";
    public static final String AVERAGE_RATING = "averageRating";
    public static final String CONTENT_SET = "contentSet";
    public static final String VOTE_COUNT = "voteCount";
    public static final String INFO_HASH = "infoHash";
    public static final String DOWNLOADS = "downloads";
    public static final String ADD_X_DAYS_AGO = "addXDaysAgo";
    /**
     * Holds one group id per cached group. The time for that group goes in a separate field named
     * CACHE plus the group id, e.g. "cache7".
     */
    public static final String CACHE = "cache";
    public static final String CREATION_TIME = "creationTime";
    public static final String DOWNLOADS_BY_INTERVAL = "downloadsbyinterval";
    private static final Logger log = LoggerFactory.getLogger(LuceneIndexer.class);

    /**
     * Lives in RAM, so the whole index is lost when the process stops and must be rebuilt through
     * indexContent.
     */
    protected Directory directory;
    private Analyzer analyzer;
    private IndexWriterConfig indexWriterConfig;
    /**
     * One writer is shared by all indexing calls, and every search opens its reader from it, so
     * searches can see changes that prepare has not yet committed.
     */
    private IndexWriter indexWriter;

    /**
     * Maps a ContentDetails to the numeric id that serves as the document key for add, update and
     * delete.
     */
    IIdAdapter idAdapter;

    //Facet
    private Directory taxoDir;
    /**
     * Facet categories are written here. search reopens taxoDir with a fresh
     * DirectoryTaxonomyReader, so only committed categories can be labelled there.
     */
    private TaxonomyWriter taxo;

    @Autowired
    private TypeModelStorage typeModel;

    /**
     * Every tag of every content goes through each processor in insertion order. They all add to
     * the same document and facet list.
     */
    private List<LuceneTagProcessor> tagProcessorList;

    /**
     * Index init.
     *
     * @param idAdapter id adapter
     * @throws IOException io exception
     */
    public void init(IIdAdapter idAdapter) throws IOException {
        this.idAdapter = idAdapter;
        directory = new RAMDirectory();
        // WhitespaceAnalyzer only splits on whitespace and does not lowercase, which is why
        // indexContent passes the free text through replace first.
        analyzer = new WhitespaceAnalyzer(Version.LUCENE_40);
        indexWriterConfig = new IndexWriterConfig(Version.LUCENE_40,
                analyzer);
        // CREATE starts an empty index rather than appending to one.
        indexWriterConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
        indexWriter = new IndexWriter(directory, indexWriterConfig);
        taxoDir = new RAMDirectory();
        taxo = new DirectoryTaxonomyWriter(taxoDir, IndexWriterConfig.OpenMode.CREATE);
        tagProcessorList = new ArrayList<>();
        tagProcessorList.add(new CategoryLuceneTagProcessor());
        tagProcessorList.add(new StringListValuesLuceneTagProcessor());
        tagProcessorList.add(new RangeSeriesLuceneTagProcessor());
        tagProcessorList.add(new NumberSeasonLuceneTagProcessor());
        tagProcessorList.add(new RatingIMDBLuceneTagProcessor());
        tagProcessorList.add(new YearLuceneTagProcessor());
        tagProcessorList.add(new AllTagLuceneTagProcessor());
    }

    /**
     * Indexes content.
     *
     * @param contentDetails ContentDetails
     * @param update         true to replace the already indexed document
     */
    public void indexContent(ContentDetails contentDetails, boolean update) {

        Document document = new Document();
        StringBuilder stringBuilder = new StringBuilder();
        // The same id string is written to CONTENT_ID and later used as the update and delete
        // term. A numeric id has no spaces, so the whitespace analyzer indexes it as one token
        // that an exact Term matches.
        Long contentId = idAdapter.getContentInfoId(contentDetails);
        document.add(new TextField(CONTENT_ID, contentId.toString(), Field.Store.YES));
        Field field;
        // Enum ordinals are indexed as longs. Reordering ContentTypeEnum or ContentStatusEnum
        // constants changes what already-indexed values mean, so the index must be rebuilt after
        // such a change.
        field = new LongField(CONTENT_TYPE, contentDetails.getContentType().ordinal(),
                Field.Store.NO);
        document.add(field);
        field = new LongField(CONTENT_ADDING_TIME, contentDetails.getAddingTime(),
                Field.Store.NO);

        document.add(field);
        // Content with no status is indexed as PENDING, so status filters still find it.
        ContentStatusEnum contentStatus = contentDetails.getContentStatus();
        if (contentStatus == null) {
            contentStatus = ContentStatusEnum.PENDING;
        }
        field = new LongField(CONTENT_STATUS, contentStatus.ordinal(), Field.Store.NO);
        document.add(field);

        if (contentDetails.getUsedChangedStatus() != null) {
            field = new StringField("userChangedContentStatus", contentDetails.getUsedChangedStatus(), Field.Store.NO);
            document.add(field);
        }

        // Rating and vote count are added only when a rating container exists. They are the two
        // keys of the rating sort in getDocsWithTopRating.
        RatingContainer ratingContainer = contentDetails.getRatingContainer();
        if (ratingContainer != null) {
            field = new FloatField(AVERAGE_RATING, ratingContainer.getRating(), Field.Store.NO);
            document.add(field);
            field = new LongField(VOTE_COUNT, ratingContainer.getVoteCount(), Field.Store.NO);
            document.add(field);
        }
        // One CONTENT_SET value is added per set id, making the field multi-valued, so a document
        // matches a query for any of its sets.
        Set<Long> keySet = contentDetails.getContentSetMap().keySet();
        for (Long setId : keySet) {
            field = new LongField(CONTENT_SET, setId, Field.Store.NO);
            document.add(field);
        }

        long downloads = contentDetails.getDownloads();
        field = new LongField(DOWNLOADS, downloads, Field.Store.NO);
        document.add(field);

        String torrentInfoHash = contentDetails.getTorrentInfoHash();
        if (torrentInfoHash != null) {
            field = new StringField(INFO_HASH, torrentInfoHash, Field.Store.NO);
            document.add(field);
        }

        List<CategoryPath> facetList = new ArrayList<>();

        // Values of searchable tags are joined with spaces into the free-text field, and every
        // tag, searchable or not, goes through all processors. For example, tags "Matrix" and
        // "1999" give "matrix 1999 " after replace; the trailing space yields no extra token.
        for (Tag tag : contentDetails.getTags().values()) {
            TagType tagType = tag.getTagType();
            if (tagType.isSearchable()) {
                stringBuilder.append(tag.getValue()).append(' ');
            }
            for (LuceneTagProcessor luceneTagProcessor : tagProcessorList) {
                luceneTagProcessor.process(contentId, document, tag, facetList);
            }
        }
        String text = replace(stringBuilder.toString());
        // Content with no searchable tag gets no text field at all.
        if (!text.isEmpty()) {
            document.add(new TextField(CONTENT_TEXT, text, Field.Store.NO));
        }
        // For each cached group, the group id and its time are indexed. For example, group 7 with
        // a null time yields cache=7 and cache7=0, so a missing time counts as zero.
        if (!contentDetails.getCachedChangedTimeByGroupId().isEmpty()) {
            Set<Map.Entry<Long, Long>> entrySet = contentDetails.getCachedChangedTimeByGroupId()
                    .entrySet();
            for (Map.Entry<Long, Long> contentEntry : entrySet) {
                Long cachedChangedTime = contentEntry.getValue();
                if (cachedChangedTime == null) {
                    cachedChangedTime = 0L;
                }
                field = new LongField(CACHE, contentEntry.getKey(), Field.Store.NO);
                document.add(field);
                field = new LongField(CACHE + contentEntry.getKey(), cachedChangedTime, Field.Store.NO);
                document.add(field);
            }
        }
        if (contentDetails.getCreationTime() != null) {
            field = new LongField(CREATION_TIME, contentDetails.getCreationTime(), Field.Store.NO);
            document.add(field);
        }
        if (contentDetails.getUsedChangedStatus() != null) {
            field = new StringField("userChangedContentStatus", contentDetails.getUsedChangedStatus(), Field.Store.NO);
            document.add(field);
        }
        if (contentDetails.getDownloadsByInteval() != null) {
            field = new LongField(DOWNLOADS_BY_INTERVAL, contentDetails.getDownloadsByInteval(), Field.Store.NO);
            document.add(field);
        }

        try {
            // Registers the facet paths collected by the tag processors in the taxonomy and adds
            // their category fields to the document. It must run before the document is written.
            CategoryDocumentBuilder categoryDocBuilder = new CategoryDocumentBuilder(taxo).setCategoryPaths(facetList);
            categoryDocBuilder.build(document);

            // updateDocument deletes every document whose CONTENT_ID term matches, then adds the
            // new one. addDocument does no such check, so indexing the same content twice without
            // update leaves two hits.
            if (update) {
                indexWriter.updateDocument(
                        new Term(CONTENT_ID,
                                idAdapter.getContentInfoId(contentDetails).toString()),
                        document);
            } else {
                indexWriter.addDocument(document);
            }
        } catch (IOException e) {
            // On failure the content is simply absent from the index. The caller is not told, only
            // the log records it.
            log.error("Unable to add content to undex:", e);
        }
    }

    /**
     * @param str to replace.
     * @return Replace ё to е in string.
     */
    public String replace(String str) {
        // toLowerCase uses the default locale. Indexed text and any query text passed through this
        // method are folded the same way.
        return str.toLowerCase().replaceAll("ё", "е");
    }

    /**
     * Commits taxonomy and indexing writers.
     */
    public void prepare() {
        // Taxonomy is committed before the index, so the committed index never refers to
        // categories missing from the committed taxonomy that faceted search reads.
        try {
            taxo.commit();
            indexWriter.commit();
        } catch (IOException e) {
            log.error("Unable to add content to undex:", e);
        }
    }

    /**
     * @param queryChain   the query chain with filter.
     * @param countersMap  the map of counters.
     * @return ids of found contents, or null if the query chain makes no query.
     */
    public List<Long> search(AbstractQueryChain queryChain, Map<Long, Long> countersMap) {
        // The analyzer must be set before makeQuery, since query chains parse text with it.
        queryChain.setAnalyzer(analyzer);

        ContentFilter contentFilter = queryChain.getFilter();

        BooleanQuery booleanQuery = null;
        List<Long> result = new ArrayList<>();
        try {
            booleanQuery = queryChain.makeQuery();
            // A chain that builds no query makes search return null, which differs from an empty
            // list of matches.
            if (booleanQuery == null) {
                return null;
            }
        } catch (ParseException e) {
            log.error("Lucene search exception", e);
        }
        IndexReader reader = null;
        TaxonomyReader taxoReader = null;
        try {
            // Collects up to a million top hits so that any offset and limit window can be cut
            // from one sorted pass.
            final int hitsPerPage = 1000000;
            // Opens a reader from the writer itself, so added and updated documents are visible
            // without prepare. With applyAllDeletes false, recent deletes may not yet be applied.
            reader = DirectoryReader.open(indexWriter, false);
            IndexSearcher searcher = new IndexSearcher(reader);
            TopFieldCollector collector = null;
            TopDocs topDocs = null;

            int offset = contentFilter.getOffset();
            int limit = contentFilter.getLimit();
            boolean revers = contentFilter.isRevers();

            // A second chain built from the same filter becomes a Lucene Filter. It narrows the
            // matches without affecting sort order.
            AbstractQueryChain filterQueryChain = new FilterQueryChain(contentFilter);
            filterQueryChain.setAnalyzer(analyzer);
            BooleanQuery filterQuery = filterQueryChain.makeQuery();

            QueryWrapperFilter queryWrapperFilter = null;
            if (filterQuery != null) {
                queryWrapperFilter = new QueryWrapperFilter(filterQuery);
            }

            FacetsCollector facetsCollector = null;
            // Category counts are computed only when the caller supplies a map and the counter
            // chain yields a query. That query only decides whether counting happens; counting
            // itself runs the main query. Integer.MAX_VALUE asks for every child of the
            // CONTENT_CATEGORY root.
            if (countersMap != null) {
                ClientChainForCountersCategory clientChainForCountersCategory =
                        new ClientChainForCountersCategory(contentFilter);
                clientChainForCountersCategory.setAnalyzer(analyzer);
                BooleanQuery clientFacetQuery = clientChainForCountersCategory.makeQuery();
                if (clientFacetQuery != null) {
                    taxoReader = new DirectoryTaxonomyReader(taxoDir);

                    FacetIndexingParams indexingParams = new DefaultFacetIndexingParams();
                    CountFacetRequest countFacetRequest =
                            new CountFacetRequest(new CategoryPath(CONTENT_CATEGORY), Integer.MAX_VALUE);
                    FacetSearchParams facetSearchParams = new FacetSearchParams(indexingParams);
                    facetSearchParams.addFacetRequest(countFacetRequest);

                    facetsCollector = new FacetsCollector(facetSearchParams, reader, taxoReader);
                }
            }
            Sort sort = setSortField(contentFilter, revers, contentFilter.getContentType());
            //first search
            collector = TopFieldCollector.create(sort, hitsPerPage, false,
                    false, false, false);
            searcher.search(booleanQuery, queryWrapperFilter, collector);
            // topDocs takes a start and a count, so this asks for offset plus limit hits from
            // position offset. For example, offset 20 and limit 10 ask for up to 30 hits from
            // position 20, and the loop below reads only the first 10.
            topDocs = collector.topDocs(offset, offset + limit);
            // The total counts every match, not just the returned window, and is reported back
            // through the filter.
            int totalHits = collector.getTotalHits();
            //check for Top Hit category and result less than max result
            CategoryTypeEnum categoryType = contentFilter.getCategoryType();
            int maxResult = getMaxResultsForTopHitCategory(contentFilter);
            // For TOP_HIT with fewer matches than the cap, the result is replaced by a
            // rating-ranked list. For example, a MOVIES filter with 40 matches is under its cap of
            // 100, so the rating list is used and its total is clipped to at most 100.
            if (categoryType == CategoryTypeEnum.TOP_HIT
                    && totalHits < maxResult
                    && categoryType != null) {
                TopDocs topRatingDocs = getDocsWithTopRating(contentFilter, searcher, maxResult);
                if (topRatingDocs != null) {
                    topDocs = topRatingDocs;
                    totalHits = topDocs.totalHits <= maxResult ? topDocs.totalHits : maxResult;
                }
            }

            ScoreDoc[] scoreDocs = topDocs.scoreDocs;
            int length = scoreDocs.length;
            List<Long> contentIds = new ArrayList<>(length);
            // Writes the total into the caller's filter object, so the filter carries the count
            // back as a side effect.
            contentFilter.setTotal(totalHits);
            // Clamps the limit to the hits actually returned. For example, 7 hits and a limit of
            // 10 read 7 ids.
            limit = limit > length ? length : limit;
            for (int i = 0; i < limit; i++) {
                Document doc = searcher.doc(scoreDocs[i].doc);
                IndexableField id = doc.getField(CONTENT_ID);
                contentIds.add(Long.valueOf(id.stringValue()));
            }

            if (facetsCollector != null) {
                // A second pass runs the same query without the filter, so category counts ignore
                // the QueryWrapperFilter restrictions.
                searcher.search(booleanQuery, null, facetsCollector);
                List<FacetResult> res = facetsCollector.getFacetResults();
                for (FacetResult facetResult : res) {
                    // The root node value is stored as the overall count. Each child label is a
                    // path such as contentCategory/<id>; component 1 is parsed as the category id,
                    // and a label that is not a number raises an exception that ends the search.
                    contentFilter.setAllCount((long) facetResult.getFacetResultNode().getValue());
                    for (FacetResultNode node : facetResult.getFacetResultNode().getSubResults()) {
                        String strCategoryId = node.getLabel(taxoReader).getComponent(1);
                        double value = node.getValue();
                        countersMap.put(Long.parseLong(strCategoryId), (long) value);
                    }
                }
            }

            return contentIds;

        } catch (Exception e) {
            // On any exception the ids gathered so far are dropped and the empty result list is
            // returned.
            log.warn("Exception on serch contents:", e);
        } finally {
            // closeQuietly ignores null, so readers that were never opened need no check.
            IOUtils.closeQuietly(taxoReader);
            IOUtils.closeQuietly(reader);
        }


        return result;
    }

    /**
     * Method removes data from index.
     *
     * @param id content id for removing.
     */
    public void deleteFromIndex(Long id) {
        try {
            // Matches the same single-token id term that indexContent writes. The removal is not
            // committed until prepare.
            indexWriter.deleteDocuments(new Term(CONTENT_ID, Long.toString(id)));
        } catch (IOException e) {
            log.warn("Remove lucene index", e);
        }
    }

    /**
     * Ranks content from the rating chain by average rating, then vote count, both descending,
     * keeping at most maxResult and starting at the filter offset. If the filter chain yields a
     * query, only hits also found among the top maxResult filtered matches are kept, in rating
     * order. Returns null when the rating chain makes no query or any step throws.
     */
    private TopDocs getDocsWithTopRating(ContentFilter filter,
                                         IndexSearcher searcher,
                                         int maxResult) throws IOException {
        TopDocs result;
        TopHitNotNullRatingQueryChain queryChain = new TopHitNotNullRatingQueryChain(filter);
        queryChain.setAnalyzer(analyzer);
        try {
            Query query = queryChain.makeQuery();
            if (query == null) {
                return null;
            }

            TopHitFilterQueryChain filtersChain = new TopHitFilterQueryChain(filter);
            filtersChain.setAnalyzer(analyzer);
            Query queryFilter = filtersChain.makeQuery();
            QueryWrapperFilter queryWrapperFilter = null;
            if (queryFilter != null) {
                queryWrapperFilter = new QueryWrapperFilter(queryFilter);
            }

            int offset = filter.getOffset();
            Sort sort = new Sort();
            sort.setSort(new SortField(AVERAGE_RATING, SortField.Type.FLOAT, true),
                    new SortField(VOTE_COUNT, SortField.Type.LONG, true));
            TopFieldCollector collector = TopFieldCollector.create(sort, maxResult, false,
                    false, false, false);
            searcher.search(query, collector);

            // Takes maxResult minus offset hits from position offset. For example, a cap of 25 and
            // offset 10 give positions 10 to 24, which is 15 hits.
            TopDocs topDocs = collector.topDocs(offset, maxResult - offset);

            ScoreDoc[] scoreDocs = topDocs.scoreDocs;

            if (queryFilter != null) {
                // The filtered search is ranked by score, not by rating. The nested loop keeps the
                // rating order of the first list and needs up to maxResult squared comparisons.
                TopDocs topDocsFilter = searcher.search(query, queryWrapperFilter, maxResult);
                List<ScoreDoc> listScoreDoc = new ArrayList<>(maxResult);
                for (ScoreDoc sdQuery : scoreDocs) {
                    for (ScoreDoc sdFilter : topDocsFilter.scoreDocs) {
                        if (sdQuery.doc == sdFilter.doc) {
                            listScoreDoc.add(sdQuery);
                            break;
                        }
                    }
                }
                // The new total is the size of the intersection, not the number of matches in the
                // whole index.
                topDocs = new TopDocs(listScoreDoc.size(),
                        listScoreDoc.toArray(new ScoreDoc[listScoreDoc.size()]), 1);
            }
            result = topDocs;
        } catch (Exception e) {
            log.warn("lucene search exception", e);
            result = null;
        }
        return result;
    }

    /**
     * Reads the stored CONTENT_ID of the i-th hit. i must be a valid index into scoreDocs.
     */
    public Long getIndexedId(IndexSearcher searcher, ScoreDoc[] scoreDocs, int i)
            throws IOException {
        Document doc = searcher.doc(scoreDocs[i].doc);
        IndexableField indexableField = doc.getField(CONTENT_ID);
        Long id = Long.valueOf(indexableField.stringValue());
        return id;
    }

    /**
     * @param queryChain search contents.
     * @param contentId  content id.
     * @return position of content.
     */
    public int searchOffset(AbstractQueryChain queryChain, long contentId) {
        // Finds the position of a content in the match list sorted by adding time, newest first. A
        // null query, a content not found and an error all return 0, the same as the first
        // position.
        queryChain.setAnalyzer(analyzer);
        ContentFilter contentFilter = queryChain.getFilter();

        BooleanQuery booleanQuery = null;
        try {
            booleanQuery = queryChain.makeQuery();
            if (booleanQuery == null) {
                return 0;
            }
        } catch (Exception e) {
            log.warn("lucene search exception", e);
        }
        DirectoryReader reader = null;
        try {
            reader = DirectoryReader.open(indexWriter, false);
            IndexSearcher searcher = new IndexSearcher(reader);
            TopDocs topDocs = null;

            Sort sort = new Sort(new SortField(CONTENT_ADDING_TIME, SortField.Type.LONG, true));
            // Fetches every match so that the position of any content can be found.
            topDocs = searcher.search(booleanQuery,
                    Integer.MAX_VALUE, sort);

            int totalHits = topDocs.totalHits;
            CategoryTypeEnum categoryType = contentFilter.getCategoryType();
            //check for Top Hit category with empty result
            if (topDocs.scoreDocs.length == 0
                    && categoryType != null
                    && categoryType.name().equals(CategoryTypeEnum.TOP_HIT.name())) {
                int maxResult = getMaxResultsForTopHitCategory(contentFilter);
                topDocs = getDocsWithTopRating(contentFilter, searcher, maxResult);
                totalHits = Math.min(topDocs.scoreDocs.length, maxResult);
            }
            ScoreDoc[] scoreDocs = topDocs.scoreDocs;
            int length = scoreDocs.length;
            // Reports the number of hits in the final list, not the query total, through the
            // filter.
            contentFilter.setTotal(length);
            int offset = 0;
            // Scans in sort order and stops at the first hit whose stored id equals contentId. The
            // Long is unboxed, so the values are compared, not the objects.
            for (int i = 0; i < totalHits; i++) {
                Long id = getIndexedId(searcher, scoreDocs, i);
                if (id == contentId) {
                    offset = i;
                    break;
                }
            }
            return offset;
        } catch (Exception e) {
            log.warn("lucene search exception", e);
            return 0;
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * With an explicit sorted field: the listed long fields sort as longs; the float list sorts as
     * a float on the lowercased name; averageRating sorts by rating then vote count; any other
     * name sorts as a string on its lowercased form. Without one, IPTV sorts ascending by a fixed
     * tag name and everything else sorts newest first by adding time.
     */
    private Sort setSortField(ContentFilter contentFilter,
                              boolean revers,
                              ContentTypeEnum contentType) {

        Sort sort = null;
        String sortedField = contentFilter.getSortedField();
        if (sortedField != null) {

            List<String> longField = Arrays.asList(
                    LuceneIndexer.CONTENT_ADDING_TIME,
                    LuceneIndexer.CONTENT_STATUS,
                    LuceneIndexer.CONTENT_TYPE,
                    LuceneIndexer.DOWNLOADS,
                    LuceneIndexer.DOWNLOADS_BY_INTERVAL
            );

            List<String> floatField = Arrays.asList(
                    "\u041e\u0446\u0435\u043d\u043a\u0430 IMDB"
            );

            if (longField.contains(sortedField)) {
                // revers is passed straight through as Lucene's reverse flag, so true means
                // descending.
                sort = new Sort(new SortField(sortedField, SortField.Type.LONG, revers));

            } else if (floatField.contains(sortedField)) {
                sort = new Sort(new SortField(sortedField.toLowerCase(), SortField.Type.FLOAT, revers));

            } else if (AVERAGE_RATING.equalsIgnoreCase(sortedField)) {
                // Ties on rating are broken by vote count, both in the same direction.
                sort = new Sort(
                        new SortField(sortedField, SortField.Type.FLOAT, revers),
                        new SortField(VOTE_COUNT, SortField.Type.LONG, revers)

                );
            } else {
                // The reverse flag is inverted for string sorts. For example, revers false gives
                // reverse true, which is descending string order.
                sort = new Sort(new SortField(sortedField.toLowerCase(), SortField.Type.STRING, !revers));
            }

        } else {
            if (ContentTypeEnum.IPTV == contentType) {
                sort = new Sort(new SortField(
                        "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u0420\u0423\u0421".toLowerCase(),
                        SortField.Type.STRING, false));
            } else {
                sort = new Sort(new SortField(CONTENT_ADDING_TIME, SortField.Type.LONG, true));
            }
        }
        return sort;
    }


    /**
     * The cap on TOP_HIT results is 100 for MOVIES and 25 for every other content type, including
     * a null type.
     */
    private int getMaxResultsForTopHitCategory(ContentFilter contentFilter) {
        int maxResult = 25;
        if (ContentTypeEnum.MOVIES == contentFilter.getContentType()) {
            maxResult = 100;
        }
        return maxResult;
    }
}
