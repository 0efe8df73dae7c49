package stubs.server;

import static biz.cyridor.catalog.server.message.SystemCommandFactory.ADD_CONTENT_DETAILS;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.ADD_CONTENT_SCREENSHOOT;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.DOWNLOAD_CONTENT_SCREENSHOOT;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_ALL_CATEGORY_LIST;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_CATEGORY_LIST;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_CONTENT_DETAILS;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_CONTENT_EXTERNAL_DATA;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_CONTENT_IMAGES;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_CONTENT_INFO_LIST;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_CONTENT_SET_LIST;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_IPTV_CATEGORY_LIST;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_IPTV_CONTENT_INFO_LIST;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_PROGRAM_IPTV;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_TORRENT_FILE;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_TYPE_DATA;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_TYPE_VISIBILITY;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.IMPORT_CONTENT_DETAILS;

import biz.cyridor.catalog.content.dto.DtoCategory;
import biz.cyridor.catalog.content.dto.DtoCategoryList;
import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentExternalData;
import biz.cyridor.catalog.content.dto.DtoContentFilter;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentInfoListResult;
import biz.cyridor.catalog.content.dto.DtoContentScreenshots;
import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoContentTypeVisibility;
import biz.cyridor.catalog.content.dto.DtoTag;
import biz.cyridor.catalog.content.dto.DtoTagType;
import biz.cyridor.catalog.content.dto.DtoTagValueSet;
import biz.cyridor.catalog.content.dto.DtoTorrentFile;
import biz.cyridor.catalog.content.dto.DtoTypeData;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentFilterDtoFactory;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentInfoFactory;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.CommandController;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import com.turn.ttorrent.common.Torrent;

import org.apache.commons.codec.binary.Hex;

/**
 * Stand-in catalog server: the catalog commands of the system object. Lists are searched, sorted and paged by the
 * project's MemoryModelStorage and LuceneIndexer; details carry the live rating, comment count and the tracker's
 * seeders and leechers; items and screenshots the clients add join the catalog.
 */
@Component
public class CatalogService {

	private static final Set<String> SHOWN = Collections.singleton(ContentStatusEnum.APPROVED.name());

	@Autowired
	@Qualifier("system")
	private StubObject system;

	@Autowired
	private Catalog catalog;

	@Autowired
	private ServerDtos serverDtos;

	@Autowired
	private DtoObjectFactory dtoObjectFactory;

	@Autowired
	private ContentInfoFactory contentInfoFactory;

	@Autowired
	private ContentFilterDtoFactory contentFilterDtoFactory;

	@Autowired
	private Images images;

	@Autowired
	private Ratings ratings;

	@Autowired
	private CommentStore comments;

	@Autowired
	private PeerTable peerTable;

	@Autowired
	private Sessions sessions;

	@PostConstruct
	public void init() {
		system.add(new Cmd(GET_TYPE_DATA, this::typeData), new Cmd(GET_TYPE_VISIBILITY, this::typeVisibility),
				new Cmd(GET_CONTENT_SET_LIST, this::contentSets), new Cmd(GET_CONTENT_INFO_LIST, this::contentList),
				new Cmd(GET_IPTV_CONTENT_INFO_LIST, this::contentList),
				new Cmd(GET_CATEGORY_LIST, this::categories), new Cmd(GET_IPTV_CATEGORY_LIST, this::categories),
				new Cmd(GET_ALL_CATEGORY_LIST, this::allCategories), new Cmd(GET_CONTENT_DETAILS, this::details),
				new Cmd(GET_PROGRAM_IPTV, this::programme), new Cmd(GET_CONTENT_EXTERNAL_DATA, this::externalData),
				new Cmd(GET_CONTENT_IMAGES, this::images), new Cmd(GET_TORRENT_FILE, this::torrentFile),
				new Cmd(DOWNLOAD_CONTENT_SCREENSHOOT, this::screenshots),
				new Cmd(ADD_CONTENT_SCREENSHOOT, this::addScreenshot), new Cmd(ADD_CONTENT_DETAILS, this::addContent),
				new Cmd(IMPORT_CONTENT_DETAILS, this::addContent));
	}

	private Object typeData(MessageProcessingContext context) {
		List<DtoTagType> tagTypes = new ArrayList<>();
		for (TagType tagType : catalog.getTypeModel().getTagTypes()) {
			tagTypes.add(serverDtos.createDto(tagType));
		}
		List<DtoTagValueSet> valueSets = new ArrayList<>();
		for (TagValueSet valueSet : catalog.getTypeModel().getTagValueSets()) {
			valueSets.add(serverDtos.createDto(valueSet));
		}
		return new DtoTypeData(tagTypes, valueSets);
	}

	private Object typeVisibility(MessageProcessingContext context) {
		ArrayList<DtoContentTypeVisibility> list = new ArrayList<>();
		for (CatalogFile.Block block : catalog.getFile().blocks("visibility")) {
			DtoContentTypeVisibility dto = new DtoContentTypeVisibility();
			dto.setRoleId(block.getId().intValue());
			List<Integer> types = new ArrayList<>();
			for (String type : block.get("types").split("\\s+")) {
				types.add(ContentTypeEnum.valueOf(type).ordinal());
			}
			dto.setContentTypeId(types);
			list.add(dto);
		}
		return list;
	}

	private Object contentSets(MessageProcessingContext context) {
		ContentTypeEnum type = (ContentTypeEnum) context.getIncomingMessage().getCommandValue();
		ArrayList<DtoContentSet> list = new ArrayList<>();
		for (ContentSet set : sets(type)) {
			list.add(serverDtos.createDto(set));
		}
		return list;
	}

	List<ContentSet> sets(ContentTypeEnum type) {
		List<ContentSet> list = new ArrayList<>();
		for (ContentSet set : catalog.getSets().values()) {
			if (type == null || set.getContentType() == type) {
				list.add(set);
			}
		}
		list.sort(Comparator.comparing(ContentSet::getOrder));
		return list;
	}

	private Object contentList(MessageProcessingContext context) {
		DtoContentFilter dto = (DtoContentFilter) context.getIncomingMessage().getCommandValue();
		ContentFilter filter = filter(dto);
		List<DtoContentInfo> list = new ArrayList<>();
		for (ContentDetails item : search(filter)) {
			list.add(contentInfoFactory.createDto((ContentInfo) item));
		}
		return listResult(list, filter, dto.getContentId());
	}

	DtoContentInfoListResult listResult(List<DtoContentInfo> list, ContentFilter filter, Long contentId) {
		DtoContentInfoListResult result = new DtoContentInfoListResult();
		result.setContentList(list);
		result.setAmount(filter.getTotal());
		result.setOffset(filter.getOffset());
		result.setLimit(filter.getLimit());
		result.setContentId(contentId);
		return result;
	}

	/**
	 * The client's filter as the storage reads it: approved items only, a content set's own filters and sort.
	 */
	ContentFilter filter(DtoContentFilter dto) {
		ContentFilter filter = contentFilterDtoFactory.createBean(catalog.getTypeModel(), dto);
		filter.setAllowStatus(SHOWN);
		if (filter.getOffset() < 0) {
			filter.setOffset(0);
		}
		if (filter.getLimit() <= 0) {
			filter.setLimit(1000);
		}
		if (filter.getCategoryType() == CategoryTypeEnum.CONTENT_SET) {
			ContentSet set = catalog.getSets().get(filter.getCustomCategoryId());
			if (set != null) {
				filter.setContentSetFilters(set.getFiltersMap());
				if (filter.getSortedField() == null && set.getSortField() != null) {
					// newest, best rated, most downloaded first; titles from A (the index inverts strings)
					filter.setSortedField(set.getSortField().getValue());
					filter.setRevers(true);
				}
			}
		}
		return filter;
	}

	List<ContentDetails> search(ContentFilter filter) {
		List<ContentDetails> found = new ArrayList<>();
		for (ContentDetails item : catalog.getStorage().getContentByFilterClient(filter, new HashMap<>())) {
			if (item != null) {
				found.add(item);
			}
		}
		return found;
	}

	private Object categories(MessageProcessingContext context) {
		ContentFilter filter = new ContentFilter();
		filter.setContentType(ContentTypeEnum.values()[(Integer) context.getIncomingMessage().getCommandValue()]);
		filter.setAllowStatus(SHOWN);
		List<DtoCategory> list = new ArrayList<>();
		long all = 0;
		for (Map.Entry<Tag, AtomicLong> entry : catalog.getStorage()
				.getCategories(filter, catalog.getStorage().getContentMapById().values()).entrySet()) {
			DtoCategory category = new DtoCategory();
			category.setTag(dtoObjectFactory.createDto(entry.getKey()));
			category.setCount(entry.getValue().get());
			list.add(category);
			all += entry.getValue().get();
		}
		list.sort(Comparator.comparing(category -> category.getTag().getValues().get(0).getValue()));
		return new DtoCategoryList(list, all);
	}

	private Object allCategories(MessageProcessingContext context) {
		ArrayList<DtoTag> list = new ArrayList<>();
		for (Tag tag : catalog.getStorage().getAllCategories()) {
			list.add(dtoObjectFactory.createDto(tag));
		}
		return list;
	}

	/** The request names the item by its id, or as a DtoContentInfo or DtoContentDetails. */
	private Object details(MessageProcessingContext context) {
		ContentDetails item = catalog.get(contentId(context.getIncomingMessage().getCommandValue()));
		if (item == null) {
			context.getOutcomingMessage().markAsError();
			return "No such content";
		}
		return details(item, (StubSession) context.getTcpUserSession());
	}

	static Long contentId(Object value) {
		return value instanceof DtoContentInfo ? ((DtoContentInfo) value).getCatalogId() : (Long) value;
	}

	DtoContentDetails details(ContentDetails item, StubSession session) {
		DtoContentDetails dto = contentInfoFactory.createDto(item);
		dto.setRating(ratings.getAverageRating(item.getCatalogId()));
		dto.setRatingCount(ratings.getVoteCount(item.getCatalogId()));
		dto.setOwnRating(ratings.getOwnRating(item.getCatalogId(), userId(session)));
		dto.setCommentsCount(comments.shown(item.getCatalogId()).size());
		if (item.getTorrentInfoHash() != null) {
			dto.setSeeders(peerTable.seeders(item.getTorrentInfoHash()));
			dto.setLeechers(peerTable.leechers(item.getTorrentInfoHash()));
		}
		return dto;
	}

	static Long userId(StubSession session) {
		return session.getUser() == null ? null : session.getUser().getId();
	}

	/**
	 * The channel with its programme for today in the description, "millis=title" joined by ";".
	 */
	private Object programme(MessageProcessingContext context) {
		ContentDetails item = catalog.get(contentId(context.getIncomingMessage().getCommandValue()));
		StringBuilder programme = new StringBuilder();
		for (String entry : catalog.getProgramme(item.getCatalogId())) {
			long millis = LocalDate.now().atTime(LocalTime.parse(entry.substring(0, 5))).atZone(ZoneId.systemDefault())
					.toInstant().toEpochMilli();
			programme.append(millis).append('=').append(entry.substring(5).trim()).append(';');
		}
		ContentInfo channel = new ContentInfo(item);
		channel.addTag(catalog.tag(ContentTypeEnum.IPTV, "Описание", programme.toString()));
		return contentInfoFactory.createDto(channel);
	}

	private Object externalData(MessageProcessingContext context) {
		ContentDetails item = catalog.get((Long) context.getIncomingMessage().getCommandValue());
		DtoContentDetails details = details(item, (StubSession) context.getTcpUserSession());
		DtoContentExternalData dto = new DtoContentExternalData();
		dto.setContentId(item.getCatalogId());
		dto.setRating(details.getRating());
		dto.setOwnRating(details.getOwnRating());
		dto.setCountComments(details.getCommentsCount());
		dto.setSeeders(details.getSeeders());
		dto.setLeechers(details.getLeechers());
		dto.setDownloads(item.getDownloads());
		dto.setContentStatus(item.getContentStatus());
		List<biz.cyridor.catalog.persistance.Comment> shown = comments.shown(item.getCatalogId());
		if (!shown.isEmpty()) {
			dto.setLastComment(shown.get(shown.size() - 1).getCommentText());
		}
		return dto;
	}

	/** One message per image. */
	@SuppressWarnings("unchecked")
	private Object images(MessageProcessingContext context) {
		for (Long id : (List<Long>) context.getIncomingMessage().getCommandValue()) {
			Message message = sessions.system().createGetContentImages(images.dto(id));
			context.getTcpUserSession().writeMessage(message);
		}
		return null;
	}

	/** Counts the download and answers the item's .torrent. */
	private Object torrentFile(MessageProcessingContext context) {
		DtoTorrentFile dto = (DtoTorrentFile) context.getIncomingMessage().getCommandValue();
		ContentDetails item = catalog.get(dto.getContentId());
		item.setDownloads(item.getDownloads() + 1);
		catalog.getStorage().reindex(item);
		dto.setTorrentFile(item.getTorrentFile());
		return dto;
	}

	/** One message per screenshot. */
	private Object screenshots(MessageProcessingContext context) {
		Long contentId = (Long) context.getIncomingMessage().getCommandValue();
		for (DtoContentScreenshots dto : dtoObjectFactory
				.createDtoContentScreenshotsList(catalog.getStorage().getScreenshoots(contentId))) {
			Message message = sessions.system().createDownloadContentScreenshoot(dto);
			context.getTcpUserSession().writeMessage(message);
		}
		return null;
	}

	private Object addScreenshot(MessageProcessingContext context) {
		DtoContentScreenshots dto = (DtoContentScreenshots) context.getIncomingMessage().getCommandValue();
		ContentScreenshots screenshots = dtoObjectFactory.createBean(dto);
		catalog.getStorage().addNewScreenshoots(dto.getContentId(), screenshots);
		return CommandController.RESPONSE_EMPTY;
	}

	/**
	 * A client shares a new item: it gets a catalog id, its author is the user, and the localId it came with is
	 * answered back. An info hash the catalog already has is refused.
	 */
	private Object addContent(MessageProcessingContext context) {
		DtoContentDetails dto = (DtoContentDetails) context.getIncomingMessage().getCommandValue();
		String infoHash;
		try {
			infoHash = Hex.encodeHexString(new Torrent(dto.getTorrentFile(), false).getInfoHash());
		} catch (Exception e) {
			context.getOutcomingMessage().markAsError();
			return "Bad torrent file of localId=" + dto.getLocalId() + " and infohash " + dto.getTorrentInfoHash();
		}
		if (catalog.getStorage().getByInfoHash(infoHash) != null) {
			context.getOutcomingMessage().markAsError();
			return "Content with localId=" + dto.getLocalId() + " and infohash " + infoHash + " already exists";
		}
		ContentDetails item = contentInfoFactory.createDetailsBean(catalog.getTypeModel(), dto);
		item.setCatalogId(catalog.nextId());
		item.setLocalId(null);
		item.setTorrentInfoHash(infoHash);
		item.setAddingTime(System.currentTimeMillis());
		item.setContentStatus(ContentStatusEnum.APPROVED);
		if (item.getLargeScreenShots() == null) {
			item.setLargeScreenShots(new ArrayList<>());
			item.setSmalScreenShots(new ArrayList<>());
		}
		StubSession session = (StubSession) context.getTcpUserSession();
		if (session.getUser() != null) {
			item.addTag(catalog.tag(item.getContentType(), Catalog.AUTHOR, session.getUser().getLogin()));
		}
		catalog.getStorage().addNewContentDetails(item);
		DtoContentDetails answer = details(item, session);
		answer.setLocalId(dto.getLocalId());
		return answer;
	}

}
