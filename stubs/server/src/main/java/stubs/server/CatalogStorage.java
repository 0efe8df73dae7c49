package stubs.server;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ServerIdAdapter;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.server.modelstorage.ICommentStorage;
import biz.cyridor.catalog.server.modelstorage.IRatingStorage;
import biz.cyridor.catalog.server.modelstorage.LuceneIndexer;
import biz.cyridor.catalog.server.modelstorage.MemoryModelStorage;

import com.turn.ttorrent.common.Torrent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in catalog server: the project's in-memory catalog and Lucene index, filled from the data file and the
 * items the clients add instead of from the database. Not a Spring bean: the database-backed collaborators of
 * MemoryModelStorage stay unset, and only its search and category code is used.
 */
public class CatalogStorage extends MemoryModelStorage {

	private final Images images;

	public CatalogStorage(TypeModelStorage typeModel, IRatingStorage ratingStorage, ICommentStorage commentStorage,
			Images images) {
		this.typeModel = typeModel;
		this.ratingStorage = ratingStorage;
		this.commentStorage = commentStorage;
		this.images = images;
		this.indexer = new LuceneIndexer();
	}

	public synchronized void load(Collection<ContentDetails> models) throws IOException {
		indexer.init(new ServerIdAdapter());
		for (ContentDetails model : models) {
			put(model);
			indexer.indexContent(model, false);
		}
		indexer.prepare();
	}

	private void put(ContentDetails model) {
		model.initRatingContainer(ratingStorage);
		contentMapById.put(model.getCatalogId(), model);
		if (model.getTorrentInfoHash() != null) {
			contentMapByInfoCache.put(model.getTorrentInfoHash(), model);
		}
	}

	/** Indexes the item again after its rating, status or screenshots changed. */
	public synchronized void reindex(ContentDetails model) {
		indexer.indexContent(model, true);
		indexer.prepare();
	}

	@Override
	public synchronized List<ContentDetails> getContentByFilterClient(ContentFilter contentFilter,
			Map<Tag, AtomicLong> counters) {
		return super.getContentByFilterClient(contentFilter, counters);
	}

	@Override
	protected void initTypeModel() {
	}

	@Override
	protected void initAdditionalContentInfo(ContentDetails model) {
	}

	@Override
	protected List<ContentDetails> getIptvChannels(List<Long> searchResult) {
		return getContentDetails(searchResult);
	}

	@Override
	protected Map<Tag, AtomicLong> getIPTVCategoriesWithAmount(ContentFilter contentFilter, Map<Long, Long> facets) {
		return getCategoriesWithAmount(contentFilter, facets);
	}

	@Override
	public synchronized void addNewContentDetails(ContentDetails model) {
		put(model);
		indexer.indexContent(model, false);
		indexer.prepare();
	}

	@Override
	public void addNewScreenshoots(Long contentId, ContentScreenshots screenshots) {
		ContentDetails model = contentMapById.get(contentId);
		model.getLargeScreenShots().add(images.add(screenshots.getLargeScreenshoot()).getCatalogId());
		model.getSmalScreenShots().add(images.add(screenshots.getSmallScreenshoot()).getCatalogId());
	}

	@Override
	public List<ContentScreenshots> getScreenshoots(Long contentId) {
		ContentDetails model = contentMapById.get(contentId);
		List<ContentScreenshots> list = new ArrayList<>();
		for (int i = 0; i < model.getLargeScreenShots().size(); i++) {
			ContentScreenshots screenshots = new ContentScreenshots();
			screenshots.setContentId(contentId);
			screenshots.setLargeScreenshoot(images.get(model.getLargeScreenShots().get(i)));
			screenshots.setSmallScreenshoot(images.get(model.getSmalScreenShots().get(i)));
			list.add(screenshots);
		}
		return list;
	}

	@Override
	public void updateContentDetails(ContentDetails contentDetails, List<Long> screenshotIdToDelete) {
		contentDetails.getLargeScreenShots().removeAll(screenshotIdToDelete);
		contentDetails.getSmalScreenShots().removeAll(screenshotIdToDelete);
		put(contentDetails);
		reindex(contentDetails);
	}

	@Override
	public synchronized void deleteContentDetails(Long contentId) {
		ContentDetails model = contentMapById.remove(contentId);
		if (model != null && model.getTorrentInfoHash() != null) {
			contentMapByInfoCache.remove(model.getTorrentInfoHash());
		}
		indexer.deleteFromIndex(contentId);
		indexer.prepare();
	}

	@Override
	public void addNewCover(ImageModel[] imageModelArray, Long catalogContentId) {
		ContentDetails model = contentMapById.get(catalogContentId);
		model.setSmalCover(images.add(imageModelArray[0]));
		model.setLargeCover(images.add(imageModelArray[imageModelArray.length - 1]));
	}

	@Override
	public void setContectStatus(ContentStatusEnum status, long catalogIdContent) {
		ContentDetails model = contentMapById.get(catalogIdContent);
		model.setContentStatus(status);
		reindex(model);
	}

	@Override
	public Long getContentInfoId(ContentInfo contentInfo) {
		return contentInfo.getCatalogId();
	}

	@Override
	public Long getTorrentSize(byte[] torrent) {
		try {
			return new Torrent(torrent, false).getSize();
		} catch (Exception e) {
			throw new IllegalArgumentException("Not a torrent", e);
		}
	}
}
