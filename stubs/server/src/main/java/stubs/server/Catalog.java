/*
 * On startup, load reads the catalog text from the stub.catalog path or, if that is empty, from
 * the classpath resource /catalog.txt, and builds the catalog in the order its lookups need: value
 * sets before tag types, which find them by id; tag types (id = block id × 100 + content type
 * ordinal, so block 3 with ordinal 1 gives 301) before items; content sets before items, which
 * link them by id. Items get tags from every key outside ITEM_KEYS, drawn covers and screenshots,
 * and, with a file key, a torrent shared by the seeder. CatalogStorage then holds the items;
 * nextId counts up from the highest item id read.
 */
package stubs.server;

import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.ImageTypeEnum;
import biz.cyridor.catalog.content.model.News;
import biz.cyridor.catalog.content.model.TagClassEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.SortContentEnum;

import com.turn.ttorrent.common.Torrent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.apache.commons.codec.binary.Hex;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the catalog, loaded from the data file catalog.txt (see its head for the format):
 * tag value sets and tag types, content sets, items with their tags, covers, screenshots and .torrent, news and
 * info. The other blocks of the file (polls, messages, rooms, version, visibility) are read by their services.
 */
@Component
public class Catalog {

	static final String TITLE = "Название РУС";
	static final String SIZE = "Размер";
	static final String AUTHOR = "Автор раздачи";
	private static final List<String> ITEM_KEYS = Arrays.asList("type", "added", "status", "sets", "file", "size",
			"rating", "votes", "downloads", "screenshots", "programme");

	@Value("${stub.catalog:}")
	private String catalogPath;

	@Autowired
	private Images images;

	@Autowired
	private Ratings ratings;

	@Autowired
	private CommentStore comments;

	@Autowired
	private Torrents torrents;

	@Autowired
	private Seeder seeder;

	private CatalogFile file;
	private final TypeModelStorage typeModel = new TypeModelStorage() {
		@Override
		public void init() {
		}
	};
	private CatalogStorage storage;
	private final Map<Long, ContentSet> sets = new LinkedHashMap<>();
	private final List<News> news = new ArrayList<>();
	private final List<News> infos = new ArrayList<>();
	private final Map<Long, List<String>> programmes = new HashMap<>();
	private final AtomicLong ids = new AtomicLong();

	@PostConstruct
	public void load() throws Exception {
		try (InputStream in = catalogPath.isEmpty() ? getClass().getResourceAsStream("/catalog.txt")
				: new FileInputStream(new File(catalogPath))) {
			file = new CatalogFile(in);
		}
		for (CatalogFile.Block block : file.blocks("valueset")) {
			TagValueSet valueSet = new TagValueSet();
			valueSet.setId(block.getId());
			for (String value : block.list("values")) {
				int space = value.indexOf(' ');
				valueSet.addValue(new TagValue(Long.valueOf(value.substring(0, space)), value.substring(space + 1).trim()));
			}
			typeModel.addTagValueSet(valueSet);
		}
		for (CatalogFile.Block block : file.blocks("tagtype")) {
			for (String type : block.get("types").split("\\s+")) {
				typeModel.addTagType(tagType(block, ContentTypeEnum.valueOf(type)));
			}
		}
		for (CatalogFile.Block block : file.blocks("set")) {
			sets.put(block.getId(), contentSet(block));
		}
		for (CatalogFile.Block block : file.blocks("news")) {
			News item = new News();
			item.setId(block.getId());
			item.setDate(block.time("date"));
			item.setTitle(block.get("title"));
			item.setTeaser(block.get("teaser"));
			item.setRestDescription(block.get("text"));
			item.setLink(Boolean.parseBoolean(block.get("link", "false")));
			(Boolean.parseBoolean(block.get("info", "false")) ? infos : news).add(item);
		}
		List<ContentDetails> items = new ArrayList<>();
		for (CatalogFile.Block block : file.blocks("item")) {
			items.add(item(block));
		}
		storage = new CatalogStorage(typeModel, ratings, comments, images);
		storage.load(items);
	}

	private TagType tagType(CatalogFile.Block block, ContentTypeEnum contentType) {
		TagType tagType = new TagType(block.getId() * 100 + contentType.ordinal());
		tagType.setContentType(contentType);
		tagType.setName(block.get("name"));
		tagType.setTagClass(TagClassEnum.valueOf(block.get("class", "PRIMARY")));
		tagType.setWeight(Integer.parseInt(block.get("weight", "0")));
		tagType.setMinNumber(Integer.parseInt(block.get("min", "0")));
		tagType.setMaxNumber(Integer.parseInt(block.get("max", "0")));
		String flags = block.get("flags", "");
		tagType.setCategory(flags.contains("category"));
		tagType.setSearchable(flags.contains("searchable"));
		tagType.setFiltrable(flags.contains("filtrable"));
		tagType.setSystem(flags.contains("system"));
		if (block.get("valueset") != null) {
			tagType.setValueSet(typeModel.getTagValueSet(Long.valueOf(block.get("valueset"))));
		}
		return tagType;
	}

	private ContentSet contentSet(CatalogFile.Block block) {
		ContentSet set = new ContentSet();
		set.setId(block.getId());
		set.setName(block.get("name"));
		set.setDescription(block.get("description"));
		set.setOrder(Integer.valueOf(block.get("order", "0")));
		set.setContentType(ContentTypeEnum.valueOf(block.get("type")));
		set.setNews(Boolean.parseBoolean(block.get("news", "false")));
		set.setDefaultSet(Boolean.parseBoolean(block.get("default", "false")));
		set.setSortField(SortContentEnum.valueOf(block.get("sort", "DATE")));
		if (block.get("filters") != null) {
			Map<String, List<String>> filters = new LinkedHashMap<>();
			for (String filter : block.list("filters")) {
				String[] keyValues = filter.split(":", 2);
				filters.put(keyValues[0].trim(), Arrays.asList(keyValues[1].trim().split("\\s*,\\s*")));
			}
			set.setFiltersMap(filters);
		}
		return set;
	}

	private ContentDetails item(CatalogFile.Block block) throws Exception {
		ContentDetails item = new ContentDetails();
		item.setCatalogId(block.getId());
		ids.accumulateAndGet(block.getId(), Math::max);
		item.setContentType(ContentTypeEnum.valueOf(block.get("type")));
		item.setAddingTime(block.time("added"));
		item.setCreationTime(block.time("added"));
		item.setUpdatingTime(block.time("added"));
		item.setContentStatus(ContentStatusEnum.valueOf(block.get("status", "APPROVED")));
		item.setDownloads(Long.parseLong(block.get("downloads", "0")));
		for (Map.Entry<String, String> entry : block.getValues().entrySet()) {
			if (!ITEM_KEYS.contains(entry.getKey())) {
				item.addTag(tag(item.getContentType(), entry.getKey(), entry.getValue()));
			}
		}
		for (String set : block.get("sets", "").split("\\s+")) {
			if (!set.isEmpty()) {
				item.getContentSetMap().put(Long.valueOf(set), sets.get(Long.valueOf(set)));
			}
		}
		String title = item.getTags().get(typeModel.getTagTypeByName(item.getContentType(), TITLE).getId()).getValue();
		String kind = item.getContentType().getName();
		item.setSmalCover(images.draw(title, kind, ImageTypeEnum.COVER.getSmallWidth(), ImageTypeEnum.COVER.getSmallHeight()));
		item.setLargeCover(images.draw(title, kind, ImageTypeEnum.COVER.getWidth(), ImageTypeEnum.COVER.getHeight()));
		item.setOrigCover(item.getLargeCover());
		item.setLargeScreenShots(new ArrayList<>());
		item.setSmalScreenShots(new ArrayList<>());
		for (int i = 1; i <= Integer.parseInt(block.get("screenshots", "0")); i++) {
			item.getLargeScreenShots().add(images.draw(title, "Кадр " + i, 640, 360).getCatalogId());
			item.getSmalScreenShots().add(images.draw(title, "Кадр " + i, 160, 90).getCatalogId());
		}
		if (block.get("file") != null) {
			Torrent torrent = torrents.create(block.list("file"), Long.parseLong(block.get("size")));
			item.setTorrentFile(torrent.getEncoded());
			item.setTorrentInfoHash(Hex.encodeHexString(torrent.getInfoHash()));
			item.setAnnounceURL(torrent.getAnnounceList().get(0).get(0).toString());
			if (typeModel.getTagByName(item, SIZE) == null) {
				item.addTag(tag(item.getContentType(), SIZE, Long.toString(torrent.getSize())));
			}
			seeder.share(torrent);
		}
		if (block.get("rating") != null) {
			ratings.setBase(block.getId(), Float.parseFloat(block.get("rating")), Integer.parseInt(block.get("votes", "1")));
		}
		programmes.put(block.getId(), block.list("programme"));
		return item;
	}

	/**
	 * A tag of the named type: the comma-separated names of values when the type has a value set, the text
	 * otherwise.
	 */
	public Tag tag(ContentTypeEnum contentType, String name, String value) {
		TagType tagType = typeModel.getTagTypeByName(contentType, name);
		if (tagType == null) {
			throw new IllegalArgumentException("No tag type " + name + " for " + contentType);
		}
		Tag tag = new Tag(tagType);
		if (tagType.getValueSet() == null) {
			tag.setCustomValue(value);
			return tag;
		}
		for (String part : value.split(",")) {
			TagValue found = null;
			for (TagValue tagValue : tagType.getValueSet().getAllValues()) {
				if (tagValue.getValue().equalsIgnoreCase(part.trim())) {
					found = tagValue;
				}
			}
			if (found == null) {
				throw new IllegalArgumentException("No value " + part + " of " + name);
			}
			tag.getTagValues().add(found);
		}
		return tag;
	}

	public long nextId() {
		return ids.incrementAndGet();
	}

	public CatalogFile getFile() {
		return file;
	}

	public TypeModelStorage getTypeModel() {
		return typeModel;
	}

	public CatalogStorage getStorage() {
		return storage;
	}

	public Map<Long, ContentSet> getSets() {
		return sets;
	}

	public List<News> getNews() {
		return news;
	}

	public List<News> getInfos() {
		return infos;
	}

	/** The programme of an IPTV channel, "HH:mm title" per entry. */
	public List<String> getProgramme(Long contentId) {
		return programmes.getOrDefault(contentId, List.of());
	}

	public ContentDetails get(Long contentId) {
		return storage.getContentMapById().get(contentId);
	}

	public String title(ContentDetails item) {
		Tag tag = typeModel.getTagByName(item, TITLE);
		return tag == null ? String.valueOf(item.getCatalogId()) : tag.getValue();
	}
}
