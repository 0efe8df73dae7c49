/*
 * Keeps every catalog item in memory, both by its numeric id and by its torrent info hash, and
 * answers catalog queries by running Lucene query chains through the indexer and turning the
 * returned ids back into models from these maps. At startup init runs the type model, IPTV,
 * rating, content, comment, property and image setups in a fixed order; readContent loads every
 * stored item, repairs audio-format and size tags, and then indexes the whole map in a second
 * pass. Category counters come either from indexer facets keyed by category value id or from a
 * scan of the in-memory models. Subclasses supply the type model, extra per-item info, the
 * screenshot, cover and status changes, and torrent size parsing; the IPTV and cache-time hooks do
 * nothing here.
 */
package biz.cyridor.catalog.server.modelstorage;

import biz.cyridor.catalog.MultiValueHashMap;
import biz.cyridor.catalog.content.filter.AbstractContentFilter;
import biz.cyridor.catalog.content.filter.AbstractContentFilterFactory;
import biz.cyridor.catalog.content.images.ImageModelDao;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.AbstractEntityObjectFactory;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.contentdetails.ContentDetailsDao;
import biz.cyridor.catalog.persistance.contentdetails.ContentDetailsEntity;
import biz.cyridor.catalog.persistance.contentdetails.TorrentDataStorage;
import biz.cyridor.catalog.persistance.properties.AbstractPropertiesStorage;
import biz.cyridor.catalog.persistance.tag.TagDao;
import biz.cyridor.catalog.persistance.tag.TagEntity;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.modelstorage.lucene.AbstractQueryChain;
import biz.cyridor.catalog.server.modelstorage.lucene.AdminQueryChain;
import biz.cyridor.catalog.server.modelstorage.lucene.ClientChainForCountersCategory;
import biz.cyridor.catalog.server.modelstorage.lucene.ClientQueryChain;
import biz.cyridor.contentimport.DuplicateContentException;
import biz.cyridor.util.LogTime;
import biz.cyridor.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Коллекция контента в оперативной памяти
 * 
 */
public abstract class MemoryModelStorage {
    private static final Logger log = LoggerFactory.getLogger(MemoryModelStorage.class);

    /**
     * Collaborators are injected by Spring, so none of them is set before injection and init must
     * run afterwards.
     */
    @Autowired
    protected AbstractEntityObjectFactory entityObjectFactory;
    @Autowired
    protected ContentDetailsDao contentDetailsDao;
    @Autowired
    protected ImageModelDao imageModelDao;
    @Autowired
    protected IRatingStorage ratingStorage;
    @Autowired
    protected ICommentStorage commentStorage;
    @Autowired
    protected TypeModelStorage typeModel;
    @Autowired
    protected AbstractContentFilterFactory contentFilterFactory;
    @Autowired
    protected LuceneIndexer indexer;
    @Autowired
    protected IImageStorage imageStorage;
    @Autowired
    protected AbstractPropertiesStorage propertiesStorage;
    @Autowired
    protected TagDao tagDao;
    @Autowired
    protected TorrentDataStorage torrentDataDao;

    /**
     * Primary store, filled once by readContent. Search results are ids and are resolved only
     * through this map.
     */
    protected Map<Long, ContentDetails> contentMapById = new ConcurrentHashMap<Long, ContentDetails>();
    /**
     * Keyed by info hash: filled from getInfoCache at load and re-keyed by syncUpdateTorrentInfo.
     * If two entities share a hash, the later one loaded replaces the earlier one here, while both
     * stay in contentMapById.
     */
    protected Map<String, ContentDetails> contentMapByInfoCache = new HashMap<String, ContentDetails>();

    /**
     * The order matters: the type model must exist before readContent resolves tag types by name,
     * and ratingStorage is initialised before readContent hands it to each model through
     * initRatingContainer.
     */
    public void init() throws IOException {
        LogTime logTime = new LogTime(MemoryModelStorage.class);
        initTypeModel();
        logTime.warn("initTypeModel inited");
        initIPTV();
        logTime.warn("initIPTV inited");
        ratingStorage.init();
        logTime.warn("ratingStorage inited");
        readContent();
        logTime.warn("readContent inited");
        commentStorage.init();
        logTime.warn("commentStorage inited");
        propertiesStorage.init();
        logTime.warn("propertiesStorage inited");
        imageStorage.init();
        logTime.warn("imageStorage inited");
    }

    protected abstract void initTypeModel() throws IOException;

    /**
     * Works in two passes. The first builds every model and puts it into both maps, and the second
     * indexes all of contentMapById and calls indexer.prepare. As a result, the index is built
     * only after every model, including any size tag added here, is in memory.
     */
    protected void readContent() {
        LogTime logTime = new LogTime(MemoryModelStorage.class);
        log.warn("START");
        // Screenshot ids for all items are loaded in two bulk queries up front rather than once
        // per item. They come back as multimaps from content id to image ids.
        List<ContentDetailsEntity> list = contentDetailsDao.findAll();
        int countContent = list.size();
        MultiValueHashMap<Long, Long> loadLargeScreenshots = imageModelDao.loadLargeScreenshots();
        MultiValueHashMap<Long, Long> loadSmallScreenshots = imageModelDao.loadSmallScreenshots();
        log.warn("AFTER DAO");
        long readedContent = 0;
        for (ContentDetailsEntity contentDetails : list) {
            // Logs progress at 0, 5000, 10000 and so on, plus a final line after the loop.
            if (readedContent % 5000 == 0)
                logTime.warn("READED " + readedContent + " / " + countContent);
            Long id = contentDetails.getId();

            // Only music items have their audio-format tag rewritten, and this happens before the
            // model is built from the entity.
            if (ContentTypeEnum.MUSIC == contentDetails.getContentType())
                changeCustomValueFormatAudio(contentDetails);

            // The ids are copied into a new list so sorting does not touch the multimap's own
            // collection. Ascending order makes screenshot order follow image id, for example 42,
            // 17, 30 becomes 17, 30, 42.
            List<Long> idLargeScreenShots = new ArrayList<Long>(loadLargeScreenshots.values(id));
            Collections.sort(idLargeScreenShots);
            List<Long> idSmallScreenShots = new ArrayList<Long>(loadSmallScreenshots.values(id));
            Collections.sort(idSmallScreenShots);
            ContentDetails model = entityObjectFactory.createModel(typeModel, contentDetails, idLargeScreenShots,
                    idSmallScreenShots);
            initAdditionalContentInfo(model);
            model.initRatingContainer(ratingStorage);
            contentMapById.put(id, model);
            contentMapByInfoCache.put(contentDetails.getInfoCache(), model);

            // A size is looked up from stored torrent data only when the size tag is missing or
            // its custom value fails Utils.isDigits. The lookup goes through contentMapById, which
            // already holds this model because of the put above.
            Tag tagSize = typeModel.getTagByName(model, "Размер");
            if (tagSize == null || !Utils.isDigits(tagSize.getCustomValue())) {
                // no torrent data means no size to store
                Long torrentSize = getTorrentSizeByContentId(getContentInfoId(model));
                if (torrentSize != null) {
                    setContentSize(model, torrentSize);
                }
            }
            readedContent++;
        }
        logTime.warn("READED " + readedContent + " / " + countContent);
        log.warn("BEFORE INDEX");
        Collection<ContentDetails> values = contentMapById.values();

        // This hook runs once, after loading and before indexing; it is a no-op in this class.
        setNewCachedTime();
        readedContent = 0;
        for (ContentDetails model : values) {
            if (readedContent % 5000 == 0)
                logTime.warn("INDEXED " + readedContent + " / " + countContent);
            // Each model is indexed with false as the second argument. Search becomes ready only
            // after prepare below.
            indexer.indexContent(model, false);
            readedContent++;
        }
        logTime.warn("INDEXED " + readedContent + " / " + countContent);

        indexer.prepare();
        log.warn("END");
    }

    protected abstract void initAdditionalContentInfo(ContentDetails model);

    /**
     * Keeps the first tag of the "Формат аудио-файлов" type and deletes any further tags of that
     * type, both from the entity's list and through tagDao. If the kept tag still stores a
     * free-text custom value and has no value ids, the text is turned into ids from the tag type's
     * value set.
     */
    private void changeCustomValueFormatAudio(ContentDetailsEntity contentDetails) {
        List<TagEntity> tags = contentDetails.getTags();
        TagType tagTypeFormat = typeModel.getTagTypeByName(ContentTypeEnum.MUSIC, "Формат аудио-файлов");
        TagEntity tagFormat = null;
        for (Iterator<TagEntity> iterator = tags.iterator(); iterator.hasNext();) {
            TagEntity tagEntity = iterator.next();

            // getTagType on the entity is compared with the id of the tag type, not with a TagType
            // object.
            if (tagEntity.getTagType().equals(tagTypeFormat.getId())) {
                if (tagFormat != null) {
                    // Removal goes through the iterator, which keeps the running loop valid.
                    iterator.remove();
                    tagDao.delete(tagEntity);
                } else
                    tagFormat = tagEntity;
            }
        }

        if (tagFormat != null) {
            String customValue = tagFormat.getCustomValue();
            List<Long> valuesTag = tagFormat.getValues();
            // A null value list is the only case in which the text is converted. A tag that
            // already holds ids keeps its custom value unchanged.
            if (customValue != null && !"".equals(customValue) && valuesTag == null) {
                // For example, the text " MP3, flac" with the values "mp3" and "FLAC" gives both
                // ids, because each piece is trimmed and compared case-insensitively. Pieces that
                // match nothing are dropped. The ids follow the value-set order, and a piece
                // listed twice adds its id twice.
                String[] listValues = customValue.split(",");
                List<Long> values = new LinkedList<Long>();
                // The text "," splits into an empty array, so the tag is left untouched in that
                // case.
                if (listValues.length > 0) {
                    for (TagValue value : tagTypeFormat.getValueSet().getAllValues()) {
                        for (int i = 0; i < listValues.length; i++) {
                            if (value.getValue().toLowerCase()
                                    .equals(listValues[i].trim().toLowerCase())) {
                                values.add(value.getId());
                            }
                        }
                    }
                    tagFormat.setValues(values);
                    tagFormat.setCustomValue("");
                }
            }
        }
    }

    /**
     * Scans all content of every type. The key combines content type and value text, such as
     * "MUSIC:Rock", so each pair yields one Tag, and a later item replaces the earlier Tag with
     * the same key.
     */
    public Collection<Tag> getAllCategories() {
        Map<String, Tag> categories = new ConcurrentHashMap<String, Tag>();
        for (ContentDetails contentDetail : contentMapById.values()) {
            ContentTypeEnum contentType = contentDetail.getContentType();
            TagType categoryTagType = typeModel.getCategoryTagType(contentType);
            Tag categoryTag = contentDetail.getTags().get(categoryTagType.getId());
            if (categoryTag != null) {
                List<TagValue> tagValues = categoryTag.getTagValues();
                for (TagValue tagValue : tagValues) {
                    categories.put(contentType.toString() + ":" + tagValue.getValue(), new Tag(categoryTagType,
                            tagValue));
                }
            }
        }
        return categories.values();
    }

    /**
     * Returns only the tags found by the scan below, without their counts.
     */
    public Collection<Tag> getCategories(ContentFilter contentFilter) {
        return getCategories(contentFilter, contentMapById.values()).keySet();
    }

    /**
     * Turns indexer facets into counters. Each map key is a category value id and each value is
     * its hit count; for example, {7=12} becomes Tag(category type, value 7) with 12. Ids not
     * present in the value set of the filter's category type are skipped.
     */
    public Map<Tag, AtomicLong> getCategoriesWithAmount(ContentFilter contentFilter, Map<Long, Long> map) {
        Map<Tag, AtomicLong> counters = new ConcurrentHashMap<Tag, AtomicLong>();
        ContentTypeEnum contentType = contentFilter.getContentType();
        TagType categoryTagType = typeModel.getCategoryTagType(contentType);
        Set<Map.Entry<Long, Long>> keySet = map.entrySet();
        for (Map.Entry<Long, Long> entry : keySet) {
            TagValueSet valueSet = categoryTagType.getValueSet();
            List<TagValue> allValues = valueSet.getAllValues();
            for (TagValue tagValue : allValues) {
                if (tagValue.getId().equals(entry.getKey())) {
                    Tag tag = new Tag(categoryTagType, tagValue);
                    counters.put(tag, new AtomicLong(entry.getValue()));
                }

            }

        }
        return counters;
    }

    /**
     * Counts category values over contentList, limited to the filter's content type and, when
     * allowStatus is not null, to the allowed status names. A null status counts as PENDING.
     */
    public Map<Tag, AtomicLong> getCategories(ContentFilter contentFilter, Collection<ContentDetails> contentList) {
        ContentTypeEnum contentType = contentFilter.getContentType();
        Set<String> allowStatus = contentFilter.getAllowStatus();
        HashMap<String, Tag> categories = new HashMap<String, Tag>();
        Map<Tag, AtomicLong> counters = new ConcurrentHashMap<Tag, AtomicLong>();
        TagType categoryTagType = typeModel.getCategoryTagType(contentType);
        for (ContentDetails contentDetail : contentList) {
            if (contentDetail.getContentType() != contentType) {
                continue;
            }
            ContentStatusEnum contentStatus = contentDetail.getContentStatus();
            if (contentStatus == null) {
                contentStatus = ContentStatusEnum.PENDING;
            }

            if (allowStatus != null && !allowStatus.contains(contentStatus.name())) {
                continue;
            }

            Tag categoryTag = contentDetail.getTags().get(categoryTagType.getId());
            if (categoryTag != null) {
                List<TagValue> tagValues = categoryTag.getTagValues();
                for (TagValue tagValue : tagValues) {
                    // One Tag instance is kept per value text, so three items tagged "Drama" all
                    // increment the same counter, giving 3.
                    Tag tag = categories.get(tagValue.getValue());
                    if (tag == null) {
                        tag = new Tag(categoryTagType, tagValue);
                        categories.put(tagValue.getValue(), tag);
                    }
                    AtomicLong atomicLong = counters.get(tag);
                    if (atomicLong == null) {
                        atomicLong = new AtomicLong();
                        counters.put(tag, atomicLong);
                    }
                    atomicLong.incrementAndGet();
                }
            }
        }
        return counters;
    }

    public Map<Long, ContentDetails> getContentMapById() {
        return contentMapById;
    }

    public TypeModel getTypeModelStorage() {
        return typeModel;
    }

    /**
     * Runs with null facets, so no category counts are computed. Ids not found in contentMapById
     * are skipped, so the list can be shorter than the search result.
     */
    public List<ContentDetails> getContentByFilterAdminSite(ContentFilter contentFilter) {
        List<ContentDetails> list = null;

        AbstractQueryChain queryChain = new AdminQueryChain(contentFilter);

        List<Long> searchResult = indexer.search(queryChain, null);
        list = new ArrayList<ContentDetails>(searchResult.size());
        for (Long contentId : searchResult) {
            ContentDetails contentDetails = contentMapById.get(contentId);
            if (contentDetails != null) {
                list.add(contentDetails);
            }
        }

        return list;
    }

    /**
     * Returns one page of models and fills the caller's counters map. The counts come from the
     * facets gathered during the search, plus zero entries for categories found in memory.
     */
    public List<ContentDetails> getContentByFilterClient(ContentFilter contentFilter, Map<Tag, AtomicLong> counters) {
        List<ContentDetails> list = null;

        AbstractQueryChain queryChain = new ClientQueryChain(contentFilter);
        Map<Long, Long> facets = new HashMap<Long, Long>();
        Long searchedId = contentFilter.getContentId();
        // When a content id is given, the indexer computes the offset of that item for the same
        // query chain. This offset is written into the filter before the search, so the search
        // returns the page that holds it.
        if (searchedId != null) {
            int searchOffset = indexer.searchOffset(queryChain, searchedId);
            contentFilter.setOffset(searchOffset);
        }
        List<Long> searchResult = search(queryChain, facets);
        List<ContentDetails> res = new ArrayList<ContentDetails>();

        // IPTV results and counters come from the overridable hooks; all other types resolve ids
        // from contentMapById and convert facets through getCategoriesWithAmount.
        if (ContentTypeEnum.IPTV == contentFilter.getContentType()) {
            list = getIptvChannels(searchResult);
            counters.putAll(getIPTVCategoriesWithAmount(contentFilter, facets));
        } else {
            list = getContentDetails(searchResult);

            counters.putAll(getCategoriesWithAmount(contentFilter, facets));
        }

        AbstractContentFilter filter = null;
        CategoryTypeEnum categoryType = contentFilter.getCategoryType();

        // Each category from getCategories(contentFilter) is put with a zero counter. Map.put
        // replaces any entry already held under an equal key.
        if (categoryType != CategoryTypeEnum.CUSTOM && !ClientChainForCountersCategory.isWithoutCategory(contentFilter)) {
            Collection<Tag> categories = getCategories(contentFilter);
            for (Tag tag : categories) {
                counters.put(tag, new AtomicLong(0));
            }
        }

        // Only FAVORITES builds a post-filter. For every other category type the list is returned
        // as the search gave it.
        if (categoryType == CategoryTypeEnum.FAVORITES) {
            filter = contentFilterFactory.getCategoryTypeFilter(filter, this, contentFilter);
        }

        if (filter == null) {
            return list;
        }

        // The filtered result starts empty, so a null list yields an empty list rather than null.
        if (list != null) {
            for (ContentDetails contentDetails : list) {
                if (filter.check(contentDetails)) {
                    res.add(contentDetails);
                }
            }
        }

        return res;
    }

    /**
     * Keeps the size and order of searchResult. An id missing from contentMapById becomes a null
     * element instead of being skipped.
     */
    public List<ContentDetails> getContentDetails(List<Long> searchResult) {
        List<ContentDetails> list = new ArrayList<ContentDetails>(searchResult.size());
        for (Long contentId : searchResult) {
            list.add(contentMapById.get(contentId));
        }
        return list;
    }

    public List<Long> search(AbstractQueryChain queryChain, Map<Long, Long> facets) {
        List<Long> searchResult = indexer.search(queryChain, facets);
        return searchResult;
    }

    public abstract void addNewScreenshoots(Long contentId, ContentScreenshots screenshoots);

    /**
     * Looks the item up by its old hash, then re-keys it and sets the new hash and torrent on the
     * model before createEntity runs, so the returned entity already carries the new hash. After
     * that, the database hash is updated and the torrent data is stored under
     * model.getTorrentInfoHash(), which is now the new hash. An unknown old hash raises
     * ServerException.
     */
    public ContentDetailsEntity updateTorrentInfo(String oldInfoHash, String newInfoHash, byte[] torrent) {
        ContentDetails model = contentMapByInfoCache.get(oldInfoHash);
        if (model != null) {

            syncUpdateTorrentInfo(oldInfoHash, newInfoHash, torrent);
            ContentDetailsEntity entity = entityObjectFactory.createEntity(model);

            contentDetailsDao.updateInfohash(model.getCatalogId(), newInfoHash);
            torrentDataDao.saveTorrentData(model.getCatalogId(), model.getTorrentInfoHash(), torrent);

            return entity;
        }

        throw new ServerException("Can't find Content details for external tracker " + oldInfoHash);
    }

    /**
     * Changes only the in-memory state and does nothing if the old hash is unknown. The new key is
     * put before the old one is removed.
     */
    public void syncUpdateTorrentInfo(String oldInfoHash, String newInfoHash, byte[] torrent) {
        ContentDetails model = contentMapByInfoCache.get(oldInfoHash);
        if (model != null) {
            model.setTorrentInfoHash(newInfoHash);
            model.setTorrentFile(torrent);
            contentMapByInfoCache.put(newInfoHash, model);
            contentMapByInfoCache.remove(oldInfoHash);
        }
    }

    public ContentDetails getByInfoHash(String infoHash) {
        return contentMapByInfoCache.get(infoHash);
    }

    public abstract List<ContentScreenshots> getScreenshoots(Long contentId);

    public abstract void updateContentDetails(ContentDetails contentDetails, List<Long> screenshotIdToDelete);

    public abstract void deleteContentDetails(Long contentID);

    public abstract void addNewCover(ImageModel[] imageModelArray, final Long catalogContentId);

    /**
     * Writes the size as a decimal string, for example 1048576 becomes "1048576". It always adds a
     * new size Tag to the model and then looks for an existing tag row by tag type and content
     * info id.
     */
    public void setContentSize(ContentDetails contentInfo, long torrentSize) {
        String size = Long.toString(torrentSize);
        TagType tagTypeSize = typeModel.getTagTypeByName(contentInfo.getContentType(), "Размер");
        Tag tagSize = new Tag(tagTypeSize);
        contentInfo.addTag(tagSize);
        tagSize.setCustomValue(size);
        Long contentInfoId = getContentInfoId(contentInfo);
        TagEntity tagSizeEntity = tagDao.findTagByTagTypeAndContentId(tagTypeSize.getId(), contentInfoId);
        // A missing row is created and linked to a ContentDetailsEntity that carries only the id,
        // which is enough to set the reference.
        if (tagSizeEntity == null) {
            tagSizeEntity = entityObjectFactory.createEntity(tagSize);
            ContentDetailsEntity contentDetailsEntity = new ContentDetailsEntity();
            contentDetailsEntity.setId(contentInfoId);
            tagSizeEntity.setContentDetails(contentDetailsEntity);

            tagDao.create(tagSizeEntity);
        }
        // The custom value is set on the entity after the lookup or create; this method makes no
        // separate update call.
        tagSizeEntity.setCustomValue(size);
    }

    public abstract void setContectStatus(ContentStatusEnum status, long catalogIdContent);

    public abstract void addNewContentDetails(ContentDetails addContentDetailsToMemory) throws DuplicateContentException;

    /**
     * Returns null here. The IPTV branch of getContentByFilterClient relies on a subclass
     * overriding this and the next method.
     */
    protected List<ContentDetails> getIptvChannels(List<Long> searchResult) {
        return null;
    }

    protected Map<Tag, AtomicLong> getIPTVCategoriesWithAmount(ContentFilter contentFilter, Map<Long, Long> facets) {
        return null;
    }

    protected void setNewCachedTime() {

    }

    protected void initIPTV() {
    }

    public abstract Long getContentInfoId(ContentInfo contentInfo);

    public abstract Long getTorrentSize(byte[] torrent);

    /**
     * The contentId must be a key of contentMapById, because its info hash is read directly from
     * the model found there.
     */
    public byte[] getTorrentByContentId(long contentId) {
        ContentDetails contentDetails = getContentMapById().get(contentId);
        return torrentDataDao.getTorrentByInfoHash(contentDetails.getTorrentInfoHash());
    }

    /**
     * Returns null when no torrent data is stored for the item's hash; otherwise the subclass's
     * getTorrentSize parses the bytes.
     */
    public Long getTorrentSizeByContentId(Long contentId) {
        byte[] torrentFile = getTorrentByContentId(contentId);
        if (torrentFile == null) {
            return null;
        }
        return getTorrentSize(torrentFile);

    }
}
