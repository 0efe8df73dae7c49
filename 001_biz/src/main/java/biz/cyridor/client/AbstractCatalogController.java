/*
 * Drives the catalog screen: it turns catalog UI events into changes on the shared
 * ClientContentFilter held by the CatalogModel, and it moves downloaded content between folders on
 * disk. init stores the model and registers one listener per event type with the EventDispatcher;
 * each listener casts its event and calls a protected on... method that subclasses can override.
 * Most handlers first clear the subscribed content id, then rewrite category, tags, search and
 * sort on the filter. The quality tag kept per content type in Model's quality map is added to or
 * removed from the filter by restoreQualityFilter, setPrefferedQuality and onChangeFilter. File
 * moves stop the torrent, relocate its files under a folder named after the content type, update
 * the stored DownloadInfo and resume the torrent.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentButtonSet;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.SortContentEnum;
import biz.cyridor.catalog.persistance.contentdetails.TorrentDataStorage;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.DownloadedSizeNotNull;
import biz.cyridor.client.event.DownloadsModelChanged;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MoveCollectionUpdateEvent;
import biz.cyridor.client.event.ProgressDialogUpdateEvent;
import biz.cyridor.client.event.catalog.CatalogEvent;
import biz.cyridor.client.event.catalog.CatalogEventListener;
import biz.cyridor.client.event.catalog.CatalogOpenContent;
import biz.cyridor.client.event.catalog.CategorySelectEvent;
import biz.cyridor.client.event.catalog.ClickQualityFilterEvent;
import biz.cyridor.client.event.catalog.ContentTypeSelectEvent;
import biz.cyridor.client.event.catalog.EventAddNewFilter;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.event.catalog.EventDeleteFilter;
import biz.cyridor.client.event.catalog.EventExtendedSearch;
import biz.cyridor.client.event.catalog.EventSearch;
import biz.cyridor.client.event.catalog.EventSetFilterValue;
import biz.cyridor.client.event.catalog.MyContentSelectEvent;
import biz.cyridor.client.event.catalog.SortContentListEvent;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.TorrentFactory;
import biz.cyridor.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractCatalogController {
	protected static final Logger log = LoggerFactory.getLogger(AbstractCatalogController.class);

	@Autowired
	protected EventDispatcher eventDispatcher;

	@Autowired
	protected Controller controller;

	/**
	 * Not injected: it stays null until init runs, so none of the on... methods may be called
	 * before init.
	 */
	protected CatalogModel catalogModel;

	@Autowired
	private ClientMemoryStorage clientMemoryStorage;

	@Autowired
	private TorrentClient torrentClient;

	@Autowired
	protected TypeModelStorage typeModelStorage;

	@Autowired
	private MessageController messageController;

	@Autowired
	protected TorrentDataStorage torrentDataDao;

	@Autowired
	private ClientPropertiesStorage propertiesStorage;

	@Autowired
	private Model model;

	@Autowired
	private QualityService qualityService;

	/**
	 * Must be called once per model before any event arrives, because the handlers and helpers
	 * read this field.
	 */
	public void init(CatalogModel catalogModel) {
		this.catalogModel = catalogModel;
		registerCatalogListeners(catalogModel);
	}

	/**
	 * The anonymous listeners capture the catalogModel parameter, while the helper methods they
	 * call read the field set by init, so both refer to one model only when this is reached
	 * through init.
	 */
	public void registerCatalogListeners(final CatalogModel catalogModel) {
		eventDispatcher.addListener(CategorySelectEvent.class, new CatalogEventListener(catalogModel) {

			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				CategorySelectEvent categorySelectEvent = (CategorySelectEvent) catalogEvent;
				onSelectCategory(categorySelectEvent.getCategoryType(), categorySelectEvent.getCustomValueId());
			}
		});

		eventDispatcher.addListener(ContentTypeSelectEvent.class, new CatalogEventListener(catalogModel) {

			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				ContentTypeSelectEvent selectEvent = (ContentTypeSelectEvent) catalogEvent;
				ContentTypeEnum contentType = selectEvent.getContentType();
				// Reselecting the type that is already active ends the handler here, so the filter
				// and the listing are left as they are.
				if (onDubleClick(contentType))
					return;
				ClientContentFilter contentFilter = catalogModel.getContentFilter();

				// Wide search turns the quality filter off; otherwise it is switched back on, and
				// both text searches are cleared for the new type.
				contentFilter.setQualityFilter(!contentFilter.isWideSearch());
				contentFilter.setLuceneSearchQuery(null);
				contentFilter.setSearchQuery(null);

				onSelectContentType(contentType);
				// IPTV takes no category step. Offline, the ALL category is selected through a new
				// event. Online, the category is set to null, which setContentCategory later reads
				// as 'no category yet', and the content sets are requested for the new type.
				if (ContentTypeEnum.IPTV != contentType) {
					if (!catalogModel.isOnline()) {
						eventDispatcher.fireEvent(
								new CategorySelectEvent(this, catalogModel, CategoryTypeEnum.ALL, null));
					} else {
						contentFilter.setCategoryType(null);
						controller.requestContentSetList(contentType);
					}
				}
			}
		});

		eventDispatcher.addListener(EventClickContentList.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				EventClickContentList event = (EventClickContentList) catalogEvent;
				ContentInfo contentInfo = event.getContentInfo();
				onSelectContentInfo(contentInfo);
			}
		});

		eventDispatcher.addListener(EventAddNewFilter.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				EventAddNewFilter addNewFilter = (EventAddNewFilter) catalogEvent;
				onAddNewFilter(addNewFilter.getType());
			}
		});

		eventDispatcher.addListener(EventDeleteFilter.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				EventDeleteFilter removeFilter = (EventDeleteFilter) catalogEvent;
				onRemoveFilter(removeFilter.getType());
			}
		});

		eventDispatcher.addListener(EventSearch.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				EventSearch event = (EventSearch) catalogEvent;
				ClientContentFilter contentFilter = catalogModel.getContentFilter();
				contentFilter.clearTags();
				contentFilter.setQualityFilter(true);
				final String searchString = event.getSearch();
				// Searches of one or two characters are not run and only resync the quality tag
				// with the update flag set; an empty string counts as length 0 and does go to
				// onSearch. For example "ab" only resyncs, while "abc" and "" both reach onSearch.
				int stringLength = searchString.length();
				if (stringLength < 3 && stringLength != 0) {
					restoreQualityFilter(true);
				} else {
					restoreQualityFilter(false);
					onSearch(searchString);
				}
			}
		});

		eventDispatcher.addListener(EventContentFilterChanged.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				onChangeFilter();
			}
		});

		eventDispatcher.addListener(CatalogOpenContent.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				CatalogOpenContent event = (CatalogOpenContent) catalogEvent;
				MainMenuItem mainMenuItem = event.getMainMenuItem();
				ContentDetails contentDetails = event.getContentDetails();
				// If this catalog item is already a known download, its local id is copied onto
				// the details so that the opened content refers to the local copy.
				DownloadInfo downloadInfo = clientMemoryStorage
						.getDownloadInfoByContentInfoExternalId(contentDetails.getCatalogId());
				if (downloadInfo != null) {
					contentDetails.setLocalId(downloadInfo.getContentDetails().getLocalId());
				}
				onOpenContent(mainMenuItem, contentDetails);
			}
		});

		// Registered as a plain AppEventListener, not through CatalogEventListener, so any change
		// to the downloads refreshes the buttons of the current content.
		eventDispatcher.addListener(DownloadsModelChanged.class, new AppEventListener() {
			@Override
			public void handleAppEvent(AppEvent appEvent) {
				setStreamButtonState();
			}
		});

		eventDispatcher.addListener(EventSetFilterValue.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				EventSetFilterValue selectEvent = (EventSetFilterValue) catalogEvent;
				TagValue tagValue = selectEvent.getTagValue();
				ClientContentFilter contentFilter = catalogModel.getContentFilter();

				resetSubscribedContentFilters(contentFilter);

				// Choosing a single tag value starts a fresh listing: category ALL, no quality
				// filter, no tags and no text queries. Only the chosen value is applied after
				// that.
				contentFilter.setCategoryType(CategoryTypeEnum.ALL);
				contentFilter.setQualityFilter(false);
				contentFilter.clearTags();
				contentFilter.setSearchQuery(null);
				contentFilter.setLuceneSearchQuery("");
				// A null tag value means free text, so a tag carrying the custom string is added.
				// A category-type tag becomes a CUSTOM category with the quality filter restored;
				// any other type becomes a one-value tag.
				if (tagValue == null) {
					Tag tag = new Tag(selectEvent.getType());
					String customValue = selectEvent.getCustomValue();
					tag.setCustomValue(customValue);
					contentFilter.addTag(tag);
				} else {
					TagType type = selectEvent.getType();
					if (type.isCategory()) {
						contentFilter.setQualityFilter(true);
						restoreQualityFilter(false);
						contentFilter.setCategory(CategoryTypeEnum.CUSTOM, tagValue.getId());
					} else {
						contentFilter.addTag(new Tag(type, tagValue));
					}
				}
			}
		});

		eventDispatcher.addListener(ClickQualityFilterEvent.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				ClickQualityFilterEvent event = (ClickQualityFilterEvent) catalogEvent;
				TagType tagType = event.getTagType();
				TagValue quality = event.getQuality();
				boolean selected = event.isSelected();
				ClientContentFilter contentFilter = catalogModel.getContentFilter();
				contentFilter.setQualityFilter(true);

				final Long id = tagType.getId();

				// The Tag from the quality map is edited in place, so the new selection persists
				// in Model and is saved by QualityService. Duplicates are never added. Once the
				// last value is unticked, the tag is removed from the filter by the event's type
				// id instead of being added with no values.
				Tag tag = model.getQualityMap().get(contentFilter.getContentType());
				if (tag != null) {
					List<TagValue> tagValues = tag.getTagValues();
					if (selected) {
						if (!tagValues.contains(quality))
							tagValues.add(quality);
					} else {
						tagValues.remove(quality);
					}
					if (tagValues.isEmpty()) {
						contentFilter.removeTag(id);
					} else {
						contentFilter.addTag(tag);
					}
					qualityService.saveQualityFilter();
				}

			}
		});

		eventDispatcher.addListener(EventExtendedSearch.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				EventExtendedSearch selectEvent = (EventExtendedSearch) catalogEvent;
				List<Tag> filters = selectEvent.getFilters();
				ClientContentFilter contentFilter = catalogModel.getContentFilter();

				resetSubscribedContentFilters(contentFilter);

				// The close flag chooses between two modes. When set, the quality filter is on,
				// wide search is off and the quality tag is restored. When clear, wide search is
				// on and quality is not applied. Either way the built query replaces any earlier
				// tags and text search.
				boolean close = selectEvent.isClose();
				contentFilter.setQualityFilter(close);
				contentFilter.setWideSearch(!close);
				contentFilter.clearTags();
				contentFilter.setSearchQuery(null);
				contentFilter.setCategoryType(CategoryTypeEnum.ALL);
				if (close) {
					restoreQualityFilter(false);
				}
				String luceneSearchQuery = buildExtendedSearchQuery(filters);
				contentFilter.setLuceneSearchQuery(luceneSearchQuery);
			}
		});

		eventDispatcher.addListener(MyContentSelectEvent.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				// Acts as a toggle: if an author is set it is cleared, otherwise it becomes the
				// current login's name. With no login nothing changes.
				ClientContentFilter contentFilter = catalogModel.getContentFilter();
				String author = contentFilter.getAuthor();
				if (author != null) {
					contentFilter.setAuthor(null);
				} else {
					Login login = model.getLogin();
					if (login != null) {
						contentFilter.setAuthor(login.getLogin());
					}
				}
			}

		});

		eventDispatcher.addListener(SortContentListEvent.class, new CatalogEventListener(catalogModel) {
			@Override
			protected void handleCatalogEvent(CatalogEvent catalogEvent) {
				SortContentListEvent event = (SortContentListEvent) catalogEvent;
				String value = event.getValue();

				ClientContentFilter contentFilter = catalogModel.getContentFilter();
				String sortedField = contentFilter.getSortedField();
				// The event value is matched against each SortContentEnum name and then swapped
				// for that enum's field value. The reverse flag and the sorted field are reset
				// only when the field differs from the current one, so clicking the active sort
				// again changes only the enum.
				for (SortContentEnum sort : SortContentEnum.values()) {
					if (sort.getName().equals(value)) {
						contentFilter.setSortEnum(sort);
						value = sort.getValue();
						if (sortedField == null || !value.equals(sortedField)) {
							contentFilter.setRevers(true);
							contentFilter.setSortedField(value, true);
						}
						break;
					}
				}
			}
		});

		eventDispatcher.addListener(DownloadedSizeNotNull.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				DownloadedSizeNotNull event = (DownloadedSizeNotNull) appEvent;
				ContentInfo currentContentInfo = catalogModel.getCurrentContentInfo();
				if (currentContentInfo != null) {
					Long catalogId = event.getCatalogId();
					// Only a download whose catalog id matches the content on screen triggers a
					// refresh; events for other items are ignored.
					if (catalogId != null && catalogId.equals(currentContentInfo.getCatalogId())) {
						setStreamButtonState();
					}
				}
			}
		});
	}

	/**
	 * Compares by content type name rather than by identity, and returns true when the requested
	 * type is already selected in the filter.
	 */
	protected boolean onDubleClick(ContentTypeEnum contentType) {
		ContentFilter filter = catalogModel.getContentFilter();
		if (filter.getContentType().getName().equals(contentType.getName())) {
			return true;
		}
		return false;
	}

	protected void onMoveContent(File file, DownloadInfo downloadInfo) throws Exception {
		onMoveContent(file, downloadInfo, false);
	}

	/**
	 * Loads the torrent metadata by info hash to get its file list and stops the torrent unless
	 * the download is REMOVED. Files then go to file/<content type name>. On any exception a
	 * torrent this call stopped is resumed, a failure progress event is sent for sub-tasks, and
	 * the exception is rethrown. With an empty file list nothing is moved, but the 100% event is
	 * still sent.
	 */
	protected void onMoveContent(File file, DownloadInfo downloadInfo, boolean isSubTask) throws Exception {
		boolean stopped = false;
		try {
			String infoHash = downloadInfo.getContentDetails().getTorrentInfoHash();
			byte[] torrentFile = torrentDataDao.getTorrentByInfoHash(infoHash);
			ITorrent torrent = TorrentFactory.load(torrentFile, false);
			List<String> list = torrent.getFilenames();
			if (list != null && !list.isEmpty()) {

				DownloadState downloadState = downloadInfo.getDownloadState();

				if (downloadState != DownloadState.REMOVED) {
					torrentClient.stopTorrent(downloadInfo);
					stopped = true;
				}

				String newParentFolder = new File(file, downloadInfo.getContentDetails().getContentType().getName())
						.getAbsolutePath();
				String parentFolder = downloadInfo.getParentFolder();
				// When the target folder equals the current one no file is touched; the stored
				// folder is still rewritten and the torrent is resumed.
				boolean otherFolder = !newParentFolder.equals(parentFolder);

				// Takes the first path segment of the first torrent file inside the old folder.
				// For "Show/ep1.mkv" that is the Show subfolder, and for a single "movie.mkv" it
				// is the file itself. It is deleted after a move to another folder.
				File subParentSubFolder = getParentSubFolder(parentFolder, list.get(0));
				int size = list.size();

				// A single file is moved directly. Several files are copied first and the
				// originals are deleted only after every copy succeeded, so a failure partway
				// leaves the source files in place.
				if (size == 1) {
					File fileContent = resolveInFolder(parentFolder, list.get(0));
					File fileNew = resolveInFolder(newParentFolder, list.get(0));

					if (otherFolder && fileNew.exists()) {
						FileUtils.deleteQuietly(fileNew);
					}

					if (otherFolder && fileContent.exists()) {
						FileUtils.moveFile(fileContent, fileNew);
					}
					eventDispatcher.fireEvent(new ProgressDialogUpdateEvent(this, 90, "", false));
				} else {
					// This pass resolves every name in both folders before any file is touched, so
					// a name whose canonical path falls outside either folder throws before
					// anything is deleted or copied.
					int i = 0;
					for (String fileName : list) {
						resolveInFolder(parentFolder, fileName);
						resolveInFolder(newParentFolder, fileName);
					}
					for (String fileName : list) {
						File fileContent = resolveInFolder(parentFolder, fileName);
						File fileNew = resolveInFolder(newParentFolder, fileName);

						if (otherFolder && fileNew.exists()) {
							FileUtils.deleteQuietly(fileNew);
						}

						if (otherFolder && fileContent.exists()) {
							FileUtils.copyFile(fileContent, fileNew);
						}
						// Progress runs from 0 up to below 90 by integer division; for 4 files it
						// reports 0, 22, 45 and 67, and the final 100 comes after the move.
						eventDispatcher.fireEvent(new ProgressDialogUpdateEvent(this, 90 * i / list.size(), "", false));
						i++;
					}

					for (String fileName : list) {
						File fileContent = resolveInFolder(parentFolder, fileName);
						if (otherFolder) {
							FileUtils.deleteQuietly(fileContent);
						}
					}
				}
				clientMemoryStorage.getDownloadInfoById(downloadInfo.getId()).setParentFolder(newParentFolder);
				DownloadInfo downloadInfoById = clientMemoryStorage.getDownloadInfoById(downloadInfo.getId());
				downloadInfoById.setParentFolder(newParentFolder);
				// The downloadState read before the move decides whether the torrent is repointed
				// and resumed. Clearing stopped here keeps the catch block from resuming it a
				// second time.
				if (downloadState != DownloadState.REMOVED) {
					torrentClient.updateTorrentParentFolder(downloadInfoById, newParentFolder);
					torrentClient.resumeTorrent(downloadInfoById);
					stopped = false;
				}
				clientMemoryStorage.updateDownloadInfo(downloadInfoById);

				//删除父目录下的子目录
				if (subParentSubFolder != null && otherFolder) {
					if (subParentSubFolder.isDirectory()) {
						FileUtils.deleteDirectory(subParentSubFolder);
					} else {
						subParentSubFolder.delete();
					}
				}
			}
			eventDispatcher.fireEvent(new ProgressDialogUpdateEvent(this, 100, "Перемещение контента завершено",
					isSubTask));
		} catch (Exception e) {
			log.error("Can't move files ", e);
			if (stopped) {
				torrentClient.resumeTorrent(downloadInfo);
			}

			if (isSubTask) {
				eventDispatcher.fireEvent(new ProgressDialogUpdateEvent(this, 100, "Перемещение контента не успешно",
						isSubTask));
			}

			throw e;
		}
	}

	protected void onMoveCollection(File oldCollectionFolder, File newCollectionPlace) {

		// Moves every download stored under the old collection and then reports counts. The
		// default catalog folder is switched as soon as the first move succeeds, or at once when
		// there is nothing to move.
		List<DownloadInfo> downloadInfos = clientMemoryStorage.getDownloadInfoList();
		int countSuccess = 0;
		int countFail = 0;

		// walk the whole old folder tree to find out whether it holds any file
		boolean freeFolder = true;
		// Breadth-first walk: children are appended to the list being walked, and the loop
		// compares against the current size so entries added during the walk are still visited. A
		// tree holding only empty folders counts as free.
		List<File> listFiles = new LinkedList<>(Arrays.asList(oldCollectionFolder.listFiles()));
		for (int index = 0; index != listFiles.size(); index++) {
			File file = listFiles.get(index);
			File[] children = file.listFiles();
			if (children != null && children.length != 0) {
				listFiles.addAll(Arrays.asList(children));
			}
			if (file.isFile()) {
				freeFolder = false;
			}
		}

		if (downloadInfos.isEmpty() || freeFolder) {
			controller.changeDefaultCatalogFolder(newCollectionPlace.getAbsolutePath());
		} else {
			int i = 0;
			for (DownloadInfo downloadInfo : downloadInfos) {
				try {
					// Only downloads whose parent folder is exactly <old folder>/<content type
					// name> belong to the collection; the others are skipped but still advance the
					// progress.
					if (downloadInfo.getParentFolder().equals(
							oldCollectionFolder + File.separator + downloadInfo.getContentDetails().getContentType().getName())) {
						onMoveContent(newCollectionPlace, downloadInfo, true);

						if (countSuccess == 0) {
							controller.changeDefaultCatalogFolder(newCollectionPlace.getAbsolutePath());
						}
						countSuccess++;
					}
				} catch (Exception e) {
					// A failed download is counted and the loop goes on, so one bad move does not
					// stop the rest of the collection.
					log.info("Failed to move donwload in collection", e);
					countFail++;
				}
				i++;
				// Integer progress per download scaled to 90, for example 1 of 3 gives 30 and 2 of
				// 3 gives 60; the final 100 carries the summary text.
				eventDispatcher
						.fireEvent(new MoveCollectionUpdateEvent(this, 90 * i / downloadInfos.size(), ""));
			}
		}

		// Each count is appended only when it is non-zero, so a move with nothing to do reports
		// just the heading.
		StringBuilder sb = new StringBuilder("Перемещение коллекции завершено:");
		if (countSuccess > 0) {
			sb.append(" Перемещено ").append(countSuccess).append(" раздач.");
		}
		if (countFail > 0) {
			sb.append(" Не удалось переместить ").append(countFail).append(" раздач");
		}

		eventDispatcher.fireEvent(new MoveCollectionUpdateEvent(this, 100, sb.toString()));
	}

	/**
	 * Resets the filter to the opened content's type with category ALL and default search field.
	 * It then sets the content id and the reverse flag, reapplies the preferred quality and clears
	 * the listed content.
	 */
	protected void onOpenContent(MainMenuItem mainMenuItem, ContentDetails contentDetails) {
		controller.setMainMenu(mainMenuItem);
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		resetSubscribedContentFilters(contentFilter);
		contentFilter.setDefaultSearchField();
		contentFilter.setContentAndCategoryType(contentDetails.getContentType(), CategoryTypeEnum.ALL, null);
		contentFilter.setContentId(catalogModel.getContentId(contentDetails));
		contentFilter.setRevers(true);
		setPrefferedQuality(contentFilter);
		catalogModel.clearContent();
	}

	/**
	 * The quality tag is added only when some but not all values are ticked. For example 2 of 3
	 * values adds it, while 3 of 3 or 0 of 3 leaves the filter unchanged, since ticking every
	 * value would filter nothing.
	 */
	public void setPrefferedQuality(ContentFilter contentFilter) {
		Tag tag = model.getQualityMap().get(contentFilter.getContentType());
		if (tag != null) {
			List<TagValue> allValues = tag.getTagType().getValueSet().getAllValues();
			List<TagValue> tagValues = tag.getTagValues();
			if (!tagValues.isEmpty()) {
				if (allValues.size() != tagValues.size()) {
					contentFilter.addTag(tag);
				}
			}

		}
	}

	/**
	 * Clears the listed content, then removes the quality tag when every value is ticked. The
	 * false argument matches the needUpdating flag that restoreQualityFilter forwards to
	 * removeTag.
	 */
	protected void onChangeFilter() {
		catalogModel.clear();
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		Tag tag = model.getQualityMap().get(contentFilter.getContentType());
		if (tag != null) {
			TagType tagType = tag.getTagType();
			List<TagValue> tagValues = tag.getTagValues();
			if (tagValues.size() == tagType.getValueSet().getAllValues().size()) {
				contentFilter.removeTag(tagType.getId(), false);
			}
		}
	}

	protected void onSearch(String search) {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		resetSubscribedContentFilters(contentFilter);
		contentFilter.setSearchQuery(search);
	}

	/**
	 * When the tag being removed is the only tag in the filter, the quality filter is switched
	 * back on and the stored quality tag is restored before the removal.
	 */
	protected void onRemoveFilter(TagType type) {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();

		final Long id = type.getId();

		Map<Long, Tag> tags = contentFilter.getTags();
		if (tags.size() == 1) {
			Tag tag = new ArrayList<>(tags.values()).get(0);
			if (tag != null) {
				TagType tagType = tag.getTagType();
				Long id2 = tagType.getId();
				if (id2.equals(id)) {
					contentFilter.setQualityFilter(true);
					restoreQualityFilter(false);
				}
			}
		}
		contentFilter.removeTag(id);
	}

	/**
	 * Always resets the category to ALL, even when the tag type is already present and nothing is
	 * added. A type with a value set starts with its first value selected, so that set must not be
	 * empty; a free-text type starts with an empty custom value.
	 */
	protected void onAddNewFilter(TagType type) {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();

		contentFilter.setCategoryType(CategoryTypeEnum.ALL);

		if (contentFilter.getTags().containsKey(type.getId())) {
			return;
		}
		Tag tag = new Tag();
		tag.setTagType(type);

		if (type.getValueSet() != null) {
			tag.getTagValues().add(type.getValueSet().getAllValues().get(0));
		} else {
			tag.setCustomValue("");
		}
		contentFilter.addTag(tag);

	}

	/**
	 * The sort comes from the chosen content set before the category is applied; a null
	 * customValueId keeps the current sort.
	 */
	protected void onSelectCategory(CategoryTypeEnum categoryType, Long customValueId) {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		resetSubscribedContentFilters(contentFilter);

		setDefaultSortedField(customValueId, contentFilter);
		contentFilter.setCategory(categoryType, customValueId);
	}

	/**
	 * The quality tag is resynced without the update flag only while the quality filter is
	 * enabled.
	 */
	protected void onSelectContentType(ContentTypeEnum contentType) {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		contentFilter.setContentType(contentType);
		if (contentFilter.isQualityFilter())
			restoreQualityFilter(false);

	}

	protected void onSelectContentInfo(ContentInfo contentInfo) {
		catalogModel.setCurrentContentInfo(contentInfo);
		setStreamButtonState();
	}

	/**
	 * Button set chosen in order: no download gives DOWNLOADABLE_CONTENT, a non-playable type
	 * gives OTHER_CONTENT, and a removed, unfinished download gives PLAYABLE_NOT_READY. Otherwise
	 * the torrent state decides: null, INITIALIZING, ERROR, PAUSED while unfinished, or
	 * DOWNLOADING with 0 completed gives not ready, and everything else gives ready. For example
	 * DOWNLOADING with 1 completed unit is ready.
	 */
	protected void setStreamButtonState() {
		ContentInfo currentContentInfo = catalogModel.getCurrentContentInfo();
		if (currentContentInfo == null) {
			return;
		}
		DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContent(currentContentInfo);
		if (downloadInfo == null) {
			catalogModel.setContentButtonSet(ContentButtonSet.DOWNLOADABLE_CONTENT);
		} else if (!currentContentInfo.getContentType().isPlayable()) {
			catalogModel.setContentButtonSet(ContentButtonSet.OTHER_CONTENT);
		} else if (DownloadState.REMOVED == downloadInfo.getDownloadState()
				&& !downloadInfo.isDownloaded()) {
			catalogModel.setContentButtonSet(ContentButtonSet.PLAYABLE_NOT_READY);
		} else {
			TorrentState torrentState = downloadInfo.getTorrentState();
			if (torrentState == null || TorrentState.INITIALIZING == torrentState
					|| TorrentState.ERROR == torrentState
					|| (TorrentState.PAUSED == torrentState && !downloadInfo.isDownloaded())
					|| (TorrentState.DOWNLOADING == torrentState && downloadInfo.getCompletedLength() == 0)) {
				catalogModel.setContentButtonSet(ContentButtonSet.PLAYABLE_NOT_READY);
			} else {
				catalogModel.setContentButtonSet(ContentButtonSet.PLAYABLE_READY);
			}
		}
	}

	/**
	 * Marks the download finished and stores it, posts a completion message with the name tag's
	 * custom value, and refreshes the buttons and listeners.
	 */
	public void onDownloadingComplete(DownloadInfo downloadInfo) {
		downloadInfo.setDownloaded(true);
		clientMemoryStorage.updateDownloadInfo(downloadInfo);

		ContentDetails contentDetails = downloadInfo.getContentDetails();
		String contentName = typeModelStorage.getTagByName(contentDetails, "Название РУС")
				.getCustomValue();
		// Names over 40 characters are cut to their first 40 and wrapped in quotes with an
		// ellipsis. A 50-character name shows 40 of them, while shorter names appear without
		// quotes.
		if (contentName.length() > 40) {
			contentName = "\"" + contentName.substring(0, 40) + "...\"";
		}

		String message = "Загрузка " + contentName + " завершена!";

		messageController.addMessage(MessageModel.downloadComplite(message, message,
				contentDetails));

		setStreamButtonState();
		catalogModel.fireChanged();
	}

	protected abstract void onUpdateCurrentContentDetails();

	protected void clearContentFilters() {
		catalogModel.getContentFilter().removeAllTag();
		onChangeFilter();
	}

	/**
	 * Depth-first delete: subfolders are emptied first because a non-empty directory cannot be
	 * deleted. A failed file delete is only logged, and the result of a directory delete is not
	 * checked.
	 */
	protected void deleteFolder(File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					deleteFolder(f);
				else if (!f.delete())
					log.warn("Exception on delete " + f.getAbsolutePath());
			}
		}
		folder.delete();
	}

	/**
	 * Returns null, after logging, when the segment resolves outside the folder; the caller then
	 * skips the cleanup of the old subfolder.
	 */
	private File getParentSubFolder(String parentFolder, String path) {
		try {
			String[] split = path.split(Pattern.quote(File.separator));
			File f = resolveInFolder(parentFolder, split[0]);
			return f;
		} catch (Exception e) {
			log.error("Exception moving content", e);
			return null;
		}

	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. For folder
	 * "/data/Films" and name "../x" the canonical path is "/data/x", which lacks the
	 * "/data/Films/" prefix, so an IOException is thrown. Adding the separator also rejects a
	 * sibling such as "/data/FilmsOld".
	 */
	private File resolveInFolder(String folder, String name) throws IOException {
		File file = new File(folder, name);
		String basePath = new File(folder).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!file.getCanonicalPath().startsWith(prefix)) {
			throw new IOException("File name points outside of folder " + folder + ": " + name);
		}
		return file;
	}

	/**
	 * Acts only while no category is set. It prefers the first content set flagged as default, and
	 * falls back to NEW_MONTH when the list has none.
	 */
	public void setContentCategory() {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		CategoryTypeEnum categoryType = contentFilter.getCategoryType();
		if (categoryType == null) {
			List<ContentSet> contentSetList = catalogModel.getContentSetList();
			for (ContentSet contentSet : contentSetList) {
				if (contentSet.isDefaultSet()) {
					onSelectCategory(CategoryTypeEnum.CONTENT_SET, contentSet.getId());
					return;
				}
			}
			onSelectCategory(CategoryTypeEnum.NEW_MONTH, null);
		}
	}

	/**
	 * Builds a query of required clauses joined with AND. Field names are lowercased, escaped, and
	 * have spaces backslash-escaped. Tags with values add one required term per value, with
	 * hyphens turned to spaces and then spaces to the "?" wildcard, so "Sci-Fi" is matched as
	 * "sci" and "fi" separated by any one character. The season-number tag adds its custom value
	 * as one term. Other custom values are split into wildcard words, and the two name tags are
	 * OR'ed into one parenthesised group appended last.
	 */
	private String buildExtendedSearchQuery(List<Tag> filters) {
		String luceneSearchQuery = "";
		String luceneSearchQueryByName = "";
		for (Tag tag : filters) {
			String tagName = tag.getTagType().getName();
			String name = Utils.escape(tag.getTagType().getName().toLowerCase()).replace(" ", "\\ ");
			List<TagValue> tagValues = tag.getTagValues();
			if (tagValues != null && !tagValues.isEmpty()) {
				String res = "";
				for (TagValue tagValue : tagValues) {
					if (!res.isEmpty()) {
						res += " AND";
					}
					String lowerCase = tagValue.getValue().toLowerCase().replace("-", " ");
					res += " +" + name + ":" + Utils.escape(lowerCase).replace(" ", "?");
				}
				if (!luceneSearchQuery.isEmpty()) {
					luceneSearchQuery += " AND";
				}
				luceneSearchQuery += res;
			} else if ("Номер сезона".equalsIgnoreCase(tagName)) {
				String tagValue = tag.getCustomValue().toLowerCase();
				if (!luceneSearchQuery.isEmpty()) {
					luceneSearchQuery += " AND";
				}
				luceneSearchQuery += " +" + name + ":" + Utils.escape(tagValue).replace(" ", "?");
			} else {

				String tagValue = Utils.escape(tag.getCustomValue().toLowerCase());
				if ("Название РУС".equalsIgnoreCase(tagName) || "Название АНГ".equalsIgnoreCase(tagName)) {
					if (!luceneSearchQueryByName.isEmpty()) {
						luceneSearchQueryByName += " OR ";
					}
					luceneSearchQueryByName += "(";
					luceneSearchQueryByName += parseByWord(name, tagValue);
					luceneSearchQueryByName += ")";
				} else {
					if (!luceneSearchQuery.isEmpty()) {
						luceneSearchQuery += " AND";
					}
					luceneSearchQuery += parseByWord(name, tagValue);
				}
			}
		}
		if (!luceneSearchQueryByName.isEmpty()) {
			if (!luceneSearchQuery.isEmpty())
				luceneSearchQuery += " AND";
			luceneSearchQuery += " (" + luceneSearchQueryByName + ")";
		}
		return luceneSearchQuery;
	}

	/**
	 * Each space-separated word becomes a required substring wildcard; parseByWord("title", "star
	 * wars") returns " +title:*star* AND +title:*wars*".
	 */
	private String parseByWord(String name, String tagValue) {
		String res = "";
		for (String word : tagValue.split(" ")) {
			if (!res.isEmpty()) {
				res += " AND";
			}
			res += " +" + name + ":" + "*" + word + "*";
		}
		return res;
	}

	/**
	 * Syncs the filter with the stored quality tag for the current content type. With no ticked
	 * values the tag is removed by its type id, otherwise the shared tag is added; needUpdating is
	 * passed on in both cases.
	 */
	public void restoreQualityFilter(boolean needUpdating) {
		ClientContentFilter contentFilter = catalogModel.getContentFilter();
		Tag tag = model.getQualityMap().get(contentFilter.getContentType());
		if (tag != null) {
			List<TagValue> tagValues = tag.getTagValues();
			if (tagValues.isEmpty()) {
				TagType tagType = tag.getTagType();
				if (tagType != null)
					contentFilter.removeTag(tagType.getId(), needUpdating);
			} else {
				contentFilter.addTag(tag, needUpdating);
			}
		}
	}

	/**
	 * Sorting is unhidden first, so it stays visible unless the chosen content set has sort NONE.
	 * Any other sort field of the set becomes the filter's sort with the reverse flag set; a set
	 * without a sort field keeps the current sort.
	 */
	private void setDefaultSortedField(Long customValueId, ClientContentFilter contentFilter) {
		if (catalogModel.isHideSorting()) {
			catalogModel.setHideSorting(false);
		}
		if (customValueId != null) {
			ContentSet contentSet = catalogModel.getContentSetById(customValueId);
			if (contentSet != null) {
				SortContentEnum sortField = contentSet.getSortField();
				if (sortField != null) {
                    if(sortField == SortContentEnum.NONE){
                        catalogModel.setHideSorting(true);
                    }else {
                        contentFilter.setSortEnum(sortField);
                        contentFilter.setRevers(true);
                        contentFilter.setSortedField(sortField.getValue());
                    }
				}
			}
		}
	}
	
	/**
	 * Called first by every handler that starts a new listing: category, search, tag value,
	 * extended search and open content.
	 */
	private void resetSubscribedContentFilters(ClientContentFilter contentFilter){
		if(contentFilter.getSubscribedContentId() != null){
			contentFilter.setSubscribedContentId(null);
		}
	}
}
