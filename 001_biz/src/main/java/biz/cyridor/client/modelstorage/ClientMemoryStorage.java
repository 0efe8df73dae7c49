/*
 * Keeps the client's in-memory catalog and its download records, built on the inherited content
 * map, search index and DAOs. On startup, readContent loads the inherited content first. It then
 * turns each stored download row into a DownloadInfo, indexed by its own id, its content's local
 * id and its content's catalog id, and deletes rows whose content cannot be resolved. Adding
 * content persists the entity first, then copies the generated ids and hex strings back onto the
 * model and its images before registering them in the image storage, the content map and the
 * index. Download methods write through the DAO and keep the id maps in step, and filtering
 * narrows an index search by download state and content type.
 */
package biz.cyridor.client.modelstorage;

import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.IIdAdapter;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.contentdetails.ContentDetailsEntity;
import biz.cyridor.catalog.persistance.contentdetails.ImageModelEntity;
import biz.cyridor.catalog.persistance.tag.TagDao;
import biz.cyridor.catalog.persistance.tag.TagEntity;
import biz.cyridor.catalog.server.modelstorage.IImageStorage;
import biz.cyridor.catalog.server.modelstorage.MemoryModelStorage;
import biz.cyridor.catalog.server.modelstorage.lucene.AbstractQueryChain;
import biz.cyridor.catalog.server.modelstorage.lucene.ClientQueryChain;
import biz.cyridor.client.ClientContentFilter;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;
import biz.cyridor.client.persistance.ClientEntityObjectFactory;
import biz.cyridor.client.persistance.DownloadInfoDao;
import biz.cyridor.client.persistance.DownloadInfoEntity;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.TorrentFactory;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * Client in memory modelStorage
 * </p>
 * 
 */
@Component
public class ClientMemoryStorage extends MemoryModelStorage {

    private static final Logger log = LoggerFactory
            .getLogger(ClientMemoryStorage.class);

    /** downloads by Id */
    private Map<Long, DownloadInfo> downloadInfoById = new HashMap<Long, DownloadInfo>();

    /** Download info by content info id */
    private Map<Long, DownloadInfo> downloadInfoByContentInfoLocalId = new HashMap<Long, DownloadInfo>();

    /** Download info by external content info id */
    private Map<Long, DownloadInfo> downloadInfoByContentInfoExternalId = new HashMap<Long, DownloadInfo>();

    /** Download info by UPnP UID */
    private Map<String, DownloadInfo> downloadInfoByUIDUPnP = new HashMap<String, DownloadInfo>();

    @Autowired
    private DownloadInfoDao downloadInfoDao;

    @Autowired
    private ClientEntityObjectFactory entityObjectFactory;

    @Autowired
    private EventDispatcher eventDispatcher;
    
    @Autowired
    private TagDao tagDao;
    
    @Autowired
	private IImageStorage imageStorage;
    
    /**
     * Handed to the indexer in initTypeModel and used by getContentInfoId to derive content ids.
     */
    @Autowired
    @Qualifier("clientIdAdapter")
    IIdAdapter idAdapter;
	
    public ClientMemoryStorage() {
    }

    @Transactional(propagation = Propagation.REQUIRED)
    @Override
    public void init() throws IOException {
        super.init();
    }

    protected void initAdditionalContentInfo(
            ContentDetails content) {

    }

	protected void initTypeModel() throws IOException {
		indexer.init(idAdapter);
        typeModel.init();
	}

    @Override
    protected void readContent() {
        // Content is read first, so that createBean, which receives this storage, can attach
        // content details to each download row.
        super.readContent();

        List<DownloadInfoEntity> findAll = downloadInfoDao.findAll();
        for (DownloadInfoEntity downloadInfoEntity : findAll) {
            DownloadInfo createBean = null;
            // Only rows with a content id whose content details resolve to non-null are kept in
            // memory, with the torrent bytes cleared from those details. Every other row,
            // including one with no content id, falls through to deletion.
            if (downloadInfoEntity.getContentInfoId() != null) {
                createBean = entityObjectFactory.createBean(this,
                        downloadInfoEntity);
                if (createBean.getContentDetails() != null) {
                    createBean.getContentDetails().setTorrentFile(null);
                    addDownloadInfo(createBean);
                } else {
                    createBean = null;
                }
            }
            if (createBean == null) {
                downloadInfoDao.delete(downloadInfoEntity);
            }
        }

    }

    /**
     * Registers a download under its id, its content local id and, when present, its content
     * catalog id. A later put with the same key replaces the earlier download. With assertions
     * disabled, a null local id would be stored under the null key.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    private void addDownloadInfo(DownloadInfo downloadInfo) {
        downloadInfoById.put(downloadInfo.getId(), downloadInfo);
        assert downloadInfo.getContentDetails()
        .getLocalId() != null : "Local id must be set !!!";
        downloadInfoByContentInfoLocalId.put(downloadInfo
        .getContentDetails().getLocalId(), downloadInfo);
        if (downloadInfo.getContentDetails().getCatalogId() != null) {
            downloadInfoByContentInfoExternalId.put(downloadInfo
                .getContentDetails().getCatalogId(), downloadInfo);
        }
    }

    /**
     * Screenshots are attached after the content is stored, using the local id that
     * addNewContentDetails writes back onto the model. A null list adds none, and null entries are
     * skipped.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void addNewContentDetails(ContentDetails model, List<ContentScreenshots> listScreenshoots) {
    	addNewContentDetails(model);
    	Long localId = model.getLocalId();
    	if (listScreenshoots != null) {
    		for (ContentScreenshots contentScreenshots : listScreenshoots) {
    			if(contentScreenshots != null) {
    				addNewScreenshoots(localId, contentScreenshots);
    			}
			}
    	}
    }
    
    /**
     * Appends one large and one small screenshot to both the stored entity and the cached model.
     * The large and small lists therefore grow together and stay index-aligned, which
     * getScreenshoots relies on when it pairs them by position.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void addNewScreenshoots(Long contentId, ContentScreenshots screenshoots) {
    	ContentDetailsEntity entity = contentDetailsDao.findByPK(contentId);
    	// An unknown content id is only logged; nothing is stored or cached.
    	if (entity == null) {
    		log.error("Content witch id " + contentId + " not found");
    		return;
    	}
    	List<ImageModelEntity> listLargeImageEntity = entity.getLargeScreenShots();
    	if (listLargeImageEntity == null) {
    		listLargeImageEntity = new ArrayList<ImageModelEntity>();
    		entity.setLargeScreenShots(listLargeImageEntity);
    	}
    	List<ImageModelEntity> listSmallImageEntity = entity.getSmalScreenShots();
    	if (listSmallImageEntity == null) {
    		listSmallImageEntity = new ArrayList<ImageModelEntity>();
    		entity.setSmalScreenShots(listSmallImageEntity);
    	}
    	
    	ImageModel largeImage = screenshoots.getLargeScreenshoot();
    	ImageModel smallImage = screenshoots.getSmallScreenshoot();
    	ImageModelEntity largeImageEntity = entityObjectFactory.createEntity(largeImage);
    	ImageModelEntity smallImageEntity = entityObjectFactory.createEntity(smallImage);
    	listLargeImageEntity.add(largeImageEntity);
    	listSmallImageEntity.add(smallImageEntity);
    	
    	// The session is flushed before the ids and hex strings are read back from the new image
    	// entities and copied onto the image models, which are only then added to the image
    	// storage.
    	contentDetailsDao.update(entity);
    	contentDetailsDao.getSession().flush();
    	largeImage.setLocalId(largeImageEntity.getId());
    	largeImage.setHexString(largeImageEntity.getHexstring());
    	imageStorage.addImage(largeImage);
    	smallImage.setLocalId(smallImageEntity.getId());
    	smallImage.setHexString(smallImageEntity.getHexstring());
    	imageStorage.addImage(smallImage);
    	// The content must also be in contentMapById; the id lists on the model hold image local
    	// ids, which getScreenshoots later resolves through the image storage.
    	ContentDetails model = contentMapById.get(contentId);
    	List<Long> listIdLargeImage = model.getLargeScreenShots();
    	if (listIdLargeImage == null) {
    		listIdLargeImage = new ArrayList<Long>();
    		model.setLargeScreenShots(listIdLargeImage);
    	}
    	List<Long> listIdSmallImage = model.getSmalScreenShots();
    	if (listIdSmallImage == null) {
    		listIdSmallImage = new ArrayList<Long>();
    		model.setSmalScreenShots(listIdSmallImage);
    	}
    	
    	listIdLargeImage.add(largeImage.getLocalId());
    	listIdSmallImage.add(smallImage.getLocalId());
    }

    /**
     * If the model's local id is already cached, the cached model is reused and gets the new
     * catalog id and torrent. Adding, creation and updating time are the same instant, and the
     * status is always APPROVED.
     */
    @Transactional(propagation = Propagation.REQUIRED)
	public void addNewContentDetails(ContentDetails model) {
		if (model.getLocalId() != null) {
			ContentDetails oldModel = contentMapById.get(model.getLocalId());
			if (oldModel != null) {
				oldModel.setCatalogId(model.getCatalogId());
				oldModel.setTorrentFile(model.getTorrentFile());
				model = oldModel;
			}
		}
		model.setAddingTime(System.currentTimeMillis());
		model.setCreationTime(model.getAddingTime());
		model.setUpdatingTime(model.getAddingTime());
		model.setContentStatus(ContentStatusEnum.APPROVED);
		// Tag ids copied from the model are cleared before create. The ids the tag entities hold
		// after create are then written back to the model's tags, looked up by tag type.
		ContentDetailsEntity entity = entityObjectFactory.createEntity(model);
		entity.setCreationTime(model.getAddingTime());
		for (TagEntity tagEntity : entity.getTags()) {
			tagEntity.setId(null);			
		}
		contentDetailsDao.create(entity);

		for (TagEntity tagEntity : entity.getTags()) {
			Tag tag = model.getTags().get(tagEntity.getTagType());
			tag.setLocalId(tagEntity.getId());
			model.addTag(tag);			
		}
		
		// The local id always comes from the newly created entity, so even a reused cached model
		// ends up with the database's new id.
		model.setLocalId(entity.getId());
		// Each cover present on the entity gets its id and hex string copied onto the model's
		// matching image before that image enters the image storage. Covers missing on the entity
		// are skipped.
		ImageModelEntity entitySmalCover = entity.getSmalCover();
		if (entitySmalCover != null) {
			ImageModel image = model.getSmalCover();
			image.setLocalId(entitySmalCover.getId());
			image.setHexString(entitySmalCover.getHexstring());
			imageStorage.addImage(image);
		}
		ImageModelEntity entityLargeCover = entity.getLargeCover();
		if (entityLargeCover != null) {
			ImageModel image = model.getLargeCover();
			image.setLocalId(entityLargeCover.getId());
			image.setHexString(entityLargeCover.getHexstring());
			imageStorage.addImage(image);
		}
		ImageModelEntity entityOrigCover = entity.getOrigCover();
		if (entityOrigCover != null) {
			ImageModel image = model.getOrigCover();
			image.setLocalId(entityOrigCover.getId());
			image.setHexString(entityOrigCover.getHexstring());
			imageStorage.addImage(image);
		}
		// Torrent bytes are saved under the new entity id together with the entity's info cache
		// value.
		torrentDataDao.saveTorrentData(entity.getId(),
				entity.getInfoCache(), model.getTorrentFile());
		// The model is cached under its new local id before being indexed, and prepare follows the
		// indexing here as it does in deleteContentDetails.
		contentMapById.put(model.getLocalId(), model);
		indexer.indexContent(model, false);
		indexer.prepare();
	}
    
    /**
     * Copies the model's fields onto the entity found by primary key and keeps that entity. The
     * info cache is replaced only by a non-null, non-empty hash. Neither the in-memory content map
     * nor the index is touched here.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public void updateContentInfo(ContentDetails model) {
        ContentDetailsEntity oldEntity = contentDetailsDao.findByPK(model
                .getLocalId());
        assert oldEntity != null : "Can't execute update, create it first !!";
        oldEntity.set(entityObjectFactory.createEntity(model));
        String torrentInfoHash = model.getTorrentInfoHash();
        if (torrentInfoHash != null && !torrentInfoHash.isEmpty()) {
            oldEntity.setInfoCache(torrentInfoHash);
        }
        contentDetailsDao.update(oldEntity);
        torrentDataDao.saveTorrentData(model.getLocalId(),
                model.getTorrentInfoHash(), model.getTorrentFile());
    }

    public DownloadInfo getDownloadInfoById(long id) {
        return downloadInfoById.get(id);
    }

    public DownloadInfo getDownloadInfoByContentInfoId(Long id) {
        // A null id returns null without consulting the map.
        if (id == null) {
            return null;
        }
        return downloadInfoByContentInfoLocalId.get(id);
    }

    public DownloadInfo getDownloadInfoByContentInfoExternalId(Long id) {
        if (id == null) {
            return null;
        }
        return downloadInfoByContentInfoExternalId.get(id);
    }

    public List<DownloadInfo> getDownloadInfoList() {
        // Returns a copy, so callers can change the list without affecting the cache.
        return new ArrayList<DownloadInfo>(downloadInfoById.values());
    }

    /**
     * New downloads start RUNNING, and their addedOn time orders them in getDowloadsByFilter. The
     * entity is created first so that its generated id can key the cache.
     */
    @Transactional(propagation = Propagation.REQUIRED)
    public DownloadInfo createDownloadInfo(ContentDetails contentInfo,
            String parentFolder, List<File> selectedFiles) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setAddedOn(System.currentTimeMillis());
        downloadInfo.setContentDetails(contentInfo);
        downloadInfo.setParentFolder(parentFolder);
        downloadInfo.setDownloadState(DownloadState.RUNNING);
        downloadInfo.setSelectedFiles(selectedFiles);
        log.debug("Session- {}", downloadInfoDao.getSession().hashCode());
        DownloadInfoEntity entity = entityObjectFactory
                .createEntity(downloadInfo);
        downloadInfoDao.create(entity);
        downloadInfo.setId(entity.getId());
        addDownloadInfo(downloadInfo);

        return downloadInfo;
    }

    public Collection<DownloadInfo> getDowloadsByFilter(
            ClientContentFilter contentFilter) {
    	// The caller's filter is changed so that the index returns every match, not just one page.
    	contentFilter.setLimit(Integer.MAX_VALUE);
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        Collection<DownloadInfo> values = null;
        ContentTypeEnum contentType = contentFilter.getContentType();
		AbstractQueryChain clientQueryChain = new ClientQueryChain(contentFilter);
		List<Long> searchResult = indexer.search(clientQueryChain, null);
        // A null search result falls back to all cached downloads. Content ids that have no
        // download are skipped.
        if (searchResult != null) {
	        values = new ArrayList<DownloadInfo>();
	        for (Long contentId : searchResult) {
        		DownloadInfo downloadInfo = downloadInfoByContentInfoLocalId.get(contentId);
        		if (downloadInfo != null && downloadInfo.getDownloadState() != DownloadState.REMOVED) {
        			values.add(downloadInfo);
        		}
    		}
        } else {
        	values = downloadInfoById.values();
        }
        
        // REMOVED downloads are dropped, and a null content type keeps downloads of every type.
        for (DownloadInfo downloadInfo : values) {
	        	if (downloadInfo.getDownloadState() != DownloadState.REMOVED) {
	        		if (contentType == null) {
	        			list.add(downloadInfo);
	        			continue;
	        		}
					if (downloadInfo.getContentDetails().getContentType() == contentType) {
						list.add(downloadInfo);
					}
				}
        }

        // newest downloads first
        Collections.sort(list, new Comparator<DownloadInfo>() {

            public int compare(DownloadInfo o1, DownloadInfo o2) {
                // With o1 added at 1000 and o2 at 2000, res is 1000, so 1 is returned and o1 sorts
                // after o2, putting the newest download first. The long difference is compared
                // with zero instead of being cast to int, so large gaps keep their sign.
                long res = o2.getAddedOn() - o1.getAddedOn();
                if (res < 0) {
                    return -1;
                } else if (res > 0) {
                    return 1;
                }
                return 0;
            }
        });
        return list;
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        Long id = downloadInfo.getId();
        // The cache is refreshed only for a download already held under its id. An uncached
        // download is still written to the database.
        if (downloadInfoById.get(id) != null) {
            addDownloadInfo(downloadInfo);
        }
        log.debug("Session- {}", downloadInfoDao.getSession().hashCode());
        DownloadInfoEntity entity = entityObjectFactory
                .createEntity(downloadInfo);
        downloadInfoDao.update(entity);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void removeContentDetails(ContentDetails contentDetails) {
        // A null argument does nothing. Otherwise the content's download is removed from the id
        // maps and the database, and the content row is then deleted and dropped from the cache
        // and index through deleteContentDetails.
        if (contentDetails != null) {
            Long contentInfoLocalId = contentDetails.getLocalId();
            Long contentInfoExternalId = contentDetails.getCatalogId();
            DownloadInfo downloadInfo = downloadInfoByContentInfoLocalId.remove(contentInfoLocalId);
            if (downloadInfo != null) {
                downloadInfoDao.delete(downloadInfo.getId());
                downloadInfoById.remove(downloadInfo.getId());
            }
            downloadInfoByContentInfoExternalId.remove(contentInfoExternalId);
            contentDetailsDao.delete(contentInfoLocalId);
            deleteContentDetails(contentInfoLocalId);
        }
    }

    @Transactional(propagation = Propagation.REQUIRED)
    public void addToFavorites(Long localId) {
        // The content must have a download; otherwise the lookup returns null and setFavorites
        // throws.
        DownloadInfo downloadInfo = getDownloadInfoByContentInfoId(localId);
        downloadInfo.setFavorites(true);
        updateDownloadInfo(downloadInfo);
    }

    public DownloadInfo getDownloadInfoByContent(ContentInfo contentInfo) {
        DownloadInfo downloadInfo = null;
        // The catalog id is tried first, and the local id only when that finds nothing, so a
        // download reachable both ways is returned through its catalog id.
        if (contentInfo.getCatalogId() != null) {
            downloadInfo = downloadInfoByContentInfoExternalId
                    .get(contentInfo.getCatalogId());
        }
        if (downloadInfo != null) {
            return downloadInfo;
        }

        if (contentInfo.getLocalId() != null) {
            downloadInfo = downloadInfoByContentInfoLocalId.get(contentInfo
                    .getLocalId());
        }

        return downloadInfo;
    }

	public List<ContentScreenshots> getScreenshoots(Long localId) {
		// The content must be cached. Large and small ids are paired by position, so the small
		// list must be at least as long as the large one, as addNewScreenshoots keeps them. If
		// either list is null, an empty list is returned.
		List<Long> largeIdList = contentMapById.get(localId).getLargeScreenShots();
		List<Long> smallIdList = contentMapById.get(localId).getSmalScreenShots();
		
		List<ContentScreenshots> screenshoots = new ArrayList<ContentScreenshots>();
		if (largeIdList != null && smallIdList != null) {
			for (int i = 0; i < largeIdList.size(); i++) {
				long largeId = largeIdList.get(i);
				long smallId = smallIdList.get(i);
				
				ImageModel largeImg = imageStorage.getImageModelById(largeId);
				ImageModel smallImg = imageStorage.getImageModelById(smallId);
				
				ContentScreenshots screen = new ContentScreenshots();
				screen.setContentId(localId);
				screen.setLargeScreenshoot(largeImg);
				screen.setSmallScreenshoot(smallImg);
				screenshoots.add(screen);
			}
		}
		return screenshoots;
	}

	public void updateContentDetails(ContentDetails model,
			List<Long> listContentSetId) {
		
	}
	
	public void deleteContentDetails(Long contentId) {
		// Removes the content from the id map and, when found, from the info-hash map. The index
		// delete and prepare run even for an id that was not cached.
		ContentDetails removedContent = contentMapById.remove(contentId);
		if (removedContent != null) {
			contentMapByInfoCache.remove(removedContent.getTorrentInfoHash());
		}
		indexer.deleteFromIndex(contentId);
		indexer.prepare();
	}

	public void addNewCover(ImageModel[] imageCovers, Long contentId) {
		
	}

	public void setContectStatus(ContentStatusEnum status, long contentId) {
		
	}
	
	/**
	 * Searches from the first result regardless of the filter offset,
	 * restoring the offset afterwards.
	 */
	@Override
	public List<Long> search(AbstractQueryChain clientQueryChain,
			Map<Long, Long> facets) {
		// The caller's offset is restored after the search; if the search throws, the offset is
		// left at 0.
		int offset = clientQueryChain.getFilter().getOffset();
		clientQueryChain.getFilter().setOffset(0);
		List<Long> search = super.search(clientQueryChain, facets);
		clientQueryChain.getFilter().setOffset(offset);
		return search;
	}

    @Transactional(propagation = Propagation.REQUIRED)
    public void deleteFromFavorites(Long localId) {
        // Like addToFavorites, this needs a download for the content, or the null lookup result
        // throws.
        DownloadInfo downloadInfo = getDownloadInfoByContentInfoId(localId);
        downloadInfo.setFavorites(false);
        updateDownloadInfo(downloadInfo);
    }

    public Map<String, DownloadInfo> getDownloadInfoByUIDUPnP() {
        // Returns the live map itself, so callers add and remove UPnP entries directly; no other
        // method in this class fills it.
        return downloadInfoByUIDUPnP;
    }

	public Long getContentInfoId(ContentInfo contentInfo) {
		return idAdapter.getContentInfoId(contentInfo);
	}

	/**
	 * Loads the torrent from its raw bytes and returns its size. A hashing or IO failure is logged
	 * and the method returns null.
	 */
	public Long getTorrentSize(byte[] torrentFile){
		try {
			ITorrent torrent = TorrentFactory.load(torrentFile, false);
			return torrent.getSize();
		} catch (NoSuchAlgorithmException e) {
			log.error("Exception geting torrens size",e);
		} catch (IOException e) {
			log.error("Exception geting torrens size",e);
		}
		return null;
	}
}
