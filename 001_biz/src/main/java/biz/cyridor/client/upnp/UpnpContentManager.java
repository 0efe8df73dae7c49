/*
 * Builds the DIDL-Lite browse responses for a UPnP content directory from the client's in-memory
 * catalogue. The public methods serve the levels of a browse tree: a fixed root with two folders,
 * one folder per content type, the catalogue entries of one type, and the files of one entry. Each
 * method appends DIDL objects to the caller's DIDLContent, serialises it with DIDLParser and wraps
 * the XML in a BrowseResult. buildItem records each entry's DownloadInfo in the storage's UPnP map
 * under the generated ID, and getItemsFromContent reads that map back, so an entry's files are
 * found only when its ID was put there before. Metadata comes from tags looked up by name in the
 * type model, and resource URLs point at port 8081 on the client's address.
 */
package biz.cyridor.client.upnp;

import biz.cyridor.catalog.content.model.ContentFilter;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TypeModel;
import biz.cyridor.client.ClientInfo;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.TorrentFactory;
import biz.cyridor.util.AplicationContextHolder;
import biz.cyridor.util.Utils;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.PersonWithRole;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.container.MusicAlbum;
import org.jupnp.support.model.container.StorageFolder;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.Movie;
import org.jupnp.support.model.item.TextItem;
import org.jupnp.util.MimeType;

@Component
public class UpnpContentManager {

    private static final Logger log = LoggerFactory.getLogger(UpnpContentManager.class);

    /**
     * Shared store for catalogue entries, torrent files, download state, the type model and the
     * UPnP ID map; every builder below reads from it.
     */
    @Autowired
    private ClientMemoryStorage memoryModelStorage;

    /**
     * Appends the two top-level folders under ROOT_ID, with the IDs the caller passes in, so the
     * caller decides which IDs later browse requests will use.
     */
    public BrowseResult getRootFolder(DIDLContent container, String ROOT_ID, String CATALOG_ID,
                                      String COLLECTION_ID) throws Exception {
        StorageFolder catalog = new StorageFolder(CATALOG_ID, ROOT_ID, "Каталог", "Nimbuvo", 2, 0L);
        StorageFolder collection = new StorageFolder(COLLECTION_ID, ROOT_ID, "Коллекция", "Nimbuvo", 2, 0L);
        container.addContainer(catalog);
        container.addContainer(collection);
        DIDLParser parser = new DIDLParser();
        // The returned and total counts are fixed at 2 for the two folders added here.
        BrowseResult br = new BrowseResult(parser.generate(container), 2, 2);
        return br;
    }

    public BrowseResult getContentTypeFolders(String objectID, DIDLContent container) throws Exception {
        int count = 0;
        int totalMatches = 0;
        // Only enum constants with a non-null type ID become folders; the others are skipped and
        // left out of both counts.
        ContentTypeEnum[] values = ContentTypeEnum.values();
        for (ContentTypeEnum contentType : values) {
            Integer typeId = contentType.getTypeId();
            if (typeId != null) {
                count++;
                totalMatches++;
                // Child IDs are the parent ID plus the type ID, e.g. objectID "1" with type ID 5
                // gives "1/5"; getItemsByContentType later reads the "5" back from this form.
                String currentId = objectID + "/" + typeId.toString();
                StorageFolder storageFolder = new StorageFolder(currentId, objectID, contentType.getName(),
                        "Nimbuvo", 1, 0L);
                container.addContainer(storageFolder);
            }
        }
        DIDLParser parser = new DIDLParser();
        BrowseResult br = new BrowseResult(parser.generate(container), count, totalMatches);
        return br;
    }

    /**
     * Lists the catalogue entries of the content type encoded in objectId, adding each as an item
     * or container through buildItem.
     */
    public BrowseResult getItemsByContentType(ContentFilter contentFilter, String objectId, DIDLContent container) throws Exception {
        int count = 0;
        String[] split = objectId.split("/");
        // objectId must contain a "/", or split[1] throws; for "1/5" the type ID is "5", and for
        // "1/5/x" it is still "5".
        String contentTypeId = split[1];
        ContentTypeEnum[] values = ContentTypeEnum.values();

        // At most one enum constant matches. The loop breaks after it, and if none matches the
        // storage is not queried and count stays 0.
        outer:
        for (ContentTypeEnum contentTypeEnum : values) {
            Integer typeId = contentTypeEnum.getTypeId();
            if (typeId == null || !typeId.toString().equals(contentTypeId)) {
                continue;
            }
            // The caller's filter is changed in place: its content type is overwritten before the
            // query.
            contentFilter.setContentType(contentTypeEnum);
            List<ContentDetails> contentList = memoryModelStorage.getContentByFilterAdminSite(contentFilter);
            for (ContentDetails contentDetails : contentList) {
                buildItem(contentDetails, container, objectId);
                count++;
            }
            break outer;
        }

        DIDLParser parser = new DIDLParser();
        // The returned count is the number of entries added here, while totalMatches is whatever
        // total the filter holds after the query, so paging clients can see more matches than
        // returned.
        BrowseResult br = new BrowseResult(parser.generate(container), count, contentFilter.getTotal());
        return br;
    }

    /**
     * Lists the files inside one catalogue entry, found through the DownloadInfo that buildItem
     * registered under this object's UID. An unknown UID yields an empty result with both counts
     * 0.
     */
    public BrowseResult getItemsFromContent(String objectID, DIDLContent container) throws Exception {
        int count = 0;
        int totalMatches = 0;
        Map<String, DownloadInfo> downloadInfoByUIDUPnP = memoryModelStorage.getDownloadInfoByUIDUPnP();
        DownloadInfo downloadInfo = downloadInfoByUIDUPnP.get(new IdUpnp(objectID).getUID());
        if (downloadInfo != null) {
            ContentDetails contentDetails = downloadInfo.getContentDetails();
            // The entry's torrent gives the file names, which are resolved against the download's
            // parent folder on disk.
            byte[] torrentFile = memoryModelStorage.getTorrentByContentId(contentDetails.getLocalId());
            ITorrent torrent = TorrentFactory.load(torrentFile, false);
            List<String> filenames = torrent.getFilenames();
            // Indexes start at 1 and grow for every torrent file, even those skipped later, so IDs
            // stay tied to position: the third file is always objectID + "/3".
            Integer ind = 0;
            int itemsBefore = container.getItems().size();
            for (String filename : filenames) {
                // Only the items buildItems actually adds are counted; files not on disk or of
                // unknown type are left out.
                buildItems(contentDetails, new File(downloadInfo.getParentFolder(), filename),
                        container, (++ind).toString(), objectID);
            }
            // Counted from the growth of the item list, because the container may already hold
            // items from the caller.
            count = container.getItems().size() - itemsBefore;
            totalMatches = count;
        }
        DIDLParser parser = new DIDLParser();
        BrowseResult br = new BrowseResult(parser.generate(container), count, totalMatches);
        return br;
    }

    /**
     * Adds one catalogue entry under virtualId: an item when its torrent has exactly one file,
     * otherwise a container whose files are browsed through getItemsFromContent. Throws if the
     * torrent cannot be loaded.
     */
    private void buildItem(ContentDetails contentDetails, DIDLContent content, String virtualId) throws NoSuchAlgorithmException, IOException {
        String parentId = virtualId;
        IdUpnp uid = new IdUpnp(virtualId, contentDetails.getLocalId(), null);
        String currentId = uid.getUID();

        TypeModel typeModel = memoryModelStorage.getTypeModelStorage();
        Tag tagRusName = typeModel.getTagByName(contentDetails, "Название РУС");
        // rusName is used only for the music and folder containers below; the item builders and
        // createVideoContainer read the title tag again themselves.
        String rusName = tagRusName != null ? tagRusName.getCustomValue() : "";

        DownloadInfo downloadInfo = memoryModelStorage.getDownloadInfoByContent(contentDetails);
        Map<String, DownloadInfo> downloadInfoByUIDUPnP = memoryModelStorage.getDownloadInfoByUIDUPnP();
        // Registers the entry's download under the generated UID; this is the mapping
        // getItemsFromContent relies on. An existing UID is overwritten.
        downloadInfoByUIDUPnP.put(uid.getUID(), downloadInfo);

        byte[] torrentFile = memoryModelStorage.getTorrentByContentId(contentDetails.getLocalId());
        ITorrent torrent = TorrentFactory.load(torrentFile, false);
        List<String> filenames = torrent.getFilenames();
        int filesCount = filenames.size();
        MimeType mimeType = null;
        // A torrent with zero files also takes the container branch, as only a count of exactly 1
        // yields an item.
        if (filesCount == 1) {
            Res res = null;
            if (isVideoContent(contentDetails)) {
                mimeType = new MimeType("video", "mp4");
                res = createRes(contentDetails, currentId, mimeType);

                Movie item = createVideoItem(contentDetails);
                item.setResources(Arrays.asList(res));
                // createVideoItem and createAudioItem set no ID or parent, so both are assigned
                // here after the item is built.
                item.setId(currentId);
                item.setParentID(parentId);
                content.addItem(item);

            } else if (isAudioContent(contentDetails)) {
                mimeType = new MimeType("audio", "mpeg");
                res = createRes(contentDetails, currentId, mimeType);

                AudioItem item = createAudioItem(contentDetails);
                item.setResources(Arrays.asList(res));
                item.setId(currentId);
                item.setParentID(parentId);
                content.addItem(item);

            } else {
                mimeType = new MimeType("text", "plain");
                res = createRes(contentDetails, currentId, mimeType);

                // createOtherItem sets ID and parent itself, so only the resource is added here.
                Item item = createOtherItem(parentId, currentId, contentDetails);
                item.setResources(Arrays.asList(res));
                content.addItem(item);
            }
        } else {
            if (isVideoContent(contentDetails)) {
                VideoContainer container = createVideoContainer(parentId, currentId, contentDetails);
                content.addContainer(container);

            } else if (isAudioContent(contentDetails)) {
                // Music containers take their title from rusName, which is empty when the title
                // tag is missing.
                MusicAlbum container = new MusicAlbum(currentId, parentId, rusName, "Nimbuvo", 10, new ArrayList());
                content.addContainer(container);

            } else {
                StorageFolder container = new StorageFolder(currentId, parentId, rusName, "Nimbuvo", 1, 0L);
                content.addContainer(container);
            }
        }
    }

    /**
     * Movies, serials and cartoons are all served as video; anything else falls through to the
     * audio check and then to the generic case.
     */
    private boolean isVideoContent(ContentDetails contentDetails) {
        return contentDetails.getContentType() == ContentTypeEnum.MOVIES
                || contentDetails.getContentType() == ContentTypeEnum.SERIALS
                || contentDetails.getContentType() == ContentTypeEnum.MULTS;
    }

    private boolean isAudioContent(ContentDetails contentDetails) {
        return contentDetails.getContentType() == ContentTypeEnum.MUSIC;
    }

    /**
     * Builds the single resource for an object: its size and duration come from the entry's tags,
     * and its URL is derived from the client address and the object ID.
     */
    private Res createRes(ContentDetails contentDetails, String currentId, MimeType mimeType) {
        TypeModel typeModel = memoryModelStorage.getTypeModelStorage();

        Tag tagSize = typeModel.getTagByName(contentDetails, "Размер");
        Tag tagLenght = typeModel.getTagByName(contentDetails, "Длительность");
        String strSize = tagSize != null ? tagSize.getCustomValue() : null;
        // Size defaults to 0 when the size tag or its value is absent; a value that is not a whole
        // number makes Long.valueOf throw NumberFormatException.
        Long size = new Long(0);
        if (tagSize != null && strSize != null) {
            size = Long.valueOf(strSize);
        }
        // Duration defaults to "0" only when the tag is missing; a present tag is used as is, even
        // when its value is null.
        String strLenght = "0";
        if (tagLenght != null) {
            strLenght = tagLenght.getCustomValue();
        }

        // ClientInfo is fetched from the application context on every call rather than injected,
        // so each resource uses the address held at that time.
        ClientInfo clientInfo = AplicationContextHolder.getBean(ClientInfo.class);
        String ipAddress = Utils.ipHexToDec(clientInfo.getIpAddress());

        Res res = new Res(mimeType,
                size,
                strLenght, 0L, "http://" + ipAddress + ":" + "8081" + "/upnp" + currentId);
        return res;
    }

    /**
     * Добавляет в DIDLContent элемент для переданного файла
     */
    private void buildItems(ContentDetails contentDetails, File file, DIDLContent content, String id, String parentId) {
        // The file's ID is its parent entry's ID plus its 1-based position in the torrent, e.g.
        // parent "p" and position "2" give "p/2".
        String itemId = parentId + "/" + id;

        String filePath = file.getPath();

        // Directories and files not yet on disk are skipped without logging; only existing files
        // of unknown type are logged.
        if (file.isFile()) {
            // Checks run in the order video, text, audio, image, and the first match decides the
            // item class.
            if (Utils.isVideoFile(filePath)) {

                Movie item = createVideoItemFromFile(file, parentId, itemId, contentDetails);
                content.addItem(item);

            } else if (Utils.isTextFile(filePath)) {

                TextItem item = createTextItemFromFile(file, parentId, itemId, contentDetails);
                content.addItem(item);

            } else if (Utils.isAudioFile(filePath)) {

                AudioItem item = createAudioItemFromFile(file, parentId, itemId, contentDetails);
                content.addItem(item);
            } else if (Utils.isImageFile(filePath)) {
                ImageItem item = createImageItemFromFile(file, parentId, itemId, contentDetails);
                content.addItem(item);
            } else {
                log.info("Could not determine the type of file " + filePath);
            }
        }
    }

    /**
     * The four file builders differ only in MIME type and item class; each uses the file name as
     * title and sizes the resource from the entry's tags, not from the file itself.
     */
    private ImageItem createImageItemFromFile(final File file, String parentId, String itemId, ContentDetails contentDetails) {
        // Every image gets the MIME type image/jpeg, whatever its actual format.
        MimeType mimeType = new MimeType("image", "jpeg");
        Res res = createRes(contentDetails, itemId, mimeType);
        return new ImageItem(itemId, parentId, file.getName(), "Nimbuvo", new Res[]{res});
    }

    private AudioItem createAudioItemFromFile(final File file, String parentId, String itemId, ContentDetails contentDetails) {
        MimeType mimeType = new MimeType("audio", "mpeg");
        Res res = createRes(contentDetails, itemId, mimeType);
        return new AudioItem(itemId, parentId, file.getName(), "Nimbuvo", new Res[]{res});
    }

    private TextItem createTextItemFromFile(final File file, String parentId, String itemId, ContentDetails contentDetails) {
        MimeType mimeType = new MimeType("text", "plain");
        Res res = createRes(contentDetails, itemId, mimeType);
        return new TextItem(itemId, parentId, file.getName(), "Nimbuvo", new Res[]{res});
    }

    private Movie createVideoItemFromFile(final File file, String parentId, String itemId, ContentDetails contentDetails) {
        MimeType mimeType = new MimeType("video", "mp4");
        Res res = createRes(contentDetails, itemId, mimeType);
        return new Movie(itemId, parentId, file.getName(), "Nimbuvo", new Res[]{res});
    }

    /**
     * Строим видеоконтейнер
     */
    private VideoContainer createVideoContainer(String parentId, String currentId, ContentDetails contentDetails) {
        // Title and description default to empty strings when their tags are missing, so the
        // container is always built.
        TypeModel typeModel = memoryModelStorage.getTypeModelStorage();
        Tag tagDescription = typeModel.getTagByName(contentDetails, "Описание");
        String description = "";
        String rusName = "";
        if (tagDescription != null) {
            description = tagDescription.getCustomValue();
        }
        Tag tagRusName = typeModel.getTagByName(contentDetails, "Название РУС");
        if (tagRusName != null) {
            rusName = tagRusName.getCustomValue();
        }

        VideoContainer videoContainer = new VideoContainer(currentId, parentId, rusName, description);

        Tag tagRoles = typeModel.getTagByName(contentDetails, "В ролях");
        if (tagRoles != null) {
            String customValue = tagRoles.getCustomValue();
            // Actors are split on commas and trimmed, e.g. "A, B" gives the two persons "A" and
            // "B".
            String[] actors = customValue.split(",");
            List<PersonWithRole> persons = new ArrayList<>();
            for (String actor : actors) {
                persons.add(new PersonWithRole(actor.trim()));
            }
            videoContainer.setActors(persons.toArray(new PersonWithRole[persons.size()]));
        }

        Tag tagCreator = typeModel.getTagByName(contentDetails, "Режиссер");
        if (tagCreator != null) {
            videoContainer.setCreator(tagCreator.getCustomValue());
        }

        Tag tagGenres = typeModel.getTagByName(contentDetails, "Жанры");
        if (tagGenres != null) {
            // Genres come from the tag's separate values rather than its custom text, each value
            // trimmed.
            List<TagValue> tagValues = tagGenres.getTagValues();
            List<String> genres = new ArrayList<>(tagValues.size());
            for (TagValue tagValue : tagValues) {
                genres.add(tagValue.getValue().trim());
            }
            videoContainer.setGenres(genres.toArray(new String[genres.size()]));
        }

        Tag tagImdbRating = typeModel.getTagByName(contentDetails, "Оценка IMDB");
        if (tagImdbRating != null) {
            // The rating is passed on as the tag's raw text, without parsing.
            String rating = tagImdbRating.getCustomValue();
            videoContainer.setRating(rating);
        }
        return videoContainer;
    }

    /**
     * Строим другой тип объекта
     */
    private Item createOtherItem(String parentId, String currentId, ContentDetails contentDetails) {
        TypeModel typeModel = memoryModelStorage.getTypeModelStorage();
        String rusName = "";
        Tag tagRusName = typeModel.getTagByName(contentDetails, "Название РУС");
        if (tagRusName != null) {
            rusName = tagRusName.getCustomValue();
        }
        // A bare item with only id, parent, class and title. An absent title tag leaves it empty.
        Item item = new Item();
        item.setClazz(new DIDLObject.Class("object.item"));
        item.setId(currentId);
        item.setParentID(parentId);
        item.setTitle(rusName);
        return item;
    }

    /**
     * Строит видео конкретный файл
     */
    private Movie createVideoItem(ContentDetails contentDetails) {
        // Fills a Movie from the same tags as createVideoContainer plus the description; every
        // field whose tag is missing is left unset, including the title.
        Movie videoBroadcast = new Movie();
        TypeModel typeModel = memoryModelStorage.getTypeModelStorage();

        Tag tagRoles = typeModel.getTagByName(contentDetails, "В ролях");
        if (tagRoles != null) {
            String customValue = tagRoles.getCustomValue();
            String[] actors = customValue.split(",");
            List<PersonWithRole> persons = new ArrayList<>();
            for (String actor : actors) {
                persons.add(new PersonWithRole(actor.trim()));
            }
            videoBroadcast.setActors(persons.toArray(new PersonWithRole[persons.size()]));
        }

        Tag tagCreator = typeModel.getTagByName(contentDetails, "Режиссер");
        if (tagCreator != null) {
            videoBroadcast.setCreator(tagCreator.getCustomValue());
        }

        Tag tagDescription = typeModel.getTagByName(contentDetails, "Описание");
        if (tagDescription != null) {
            videoBroadcast.setDescription(tagDescription.getCustomValue());
        }

        Tag tagGenres = typeModel.getTagByName(contentDetails, "Жанры");
        if (tagGenres != null) {
            List<TagValue> tagValues = tagGenres.getTagValues();
            List<String> genres = new ArrayList<>(tagValues.size());
            for (TagValue tagValue : tagValues) {
                genres.add(tagValue.getValue().trim());
            }
            videoBroadcast.setGenres(genres.toArray(new String[genres.size()]));
        }

        Tag tagImdbRating = typeModel.getTagByName(contentDetails, "Оценка IMDB");
        if (tagImdbRating != null) {
            String rating = tagImdbRating.getCustomValue();
            videoBroadcast.setRating(rating);
        }

        Tag tagRusName = typeModel.getTagByName(contentDetails, "Название РУС");
        if (tagRusName != null) {
            videoBroadcast.setTitle(tagRusName.getCustomValue());
        }

        return videoBroadcast;
    }

    /**
     * Строит аудио конкретный файл
     */
    private AudioItem createAudioItem(ContentDetails contentDetails) {
        AudioItem audioItem = new AudioItem();
        TypeModel typeModel = memoryModelStorage.getTypeModelStorage();

        // Artist and track-name tags become the creator and description; each is set only if
        // present.
        Tag tagArtist = typeModel.getTagByName(contentDetails, "Исполнитель РУС");
        if (tagArtist != null) {
            audioItem.setCreator(tagArtist.getCustomValue());
        }

        Tag tagNamesTracks = typeModel.getTagByName(contentDetails, "Названия треков");
        if (tagNamesTracks != null) {
            audioItem.setDescription(tagNamesTracks.getCustomValue());
        }

        Tag tagGenres = typeModel.getTagByName(contentDetails, "Жанры");
        if (tagGenres != null) {
            List<TagValue> tagValues = tagGenres.getTagValues();
            List<String> genres = new ArrayList<>(tagValues.size());
            for (TagValue tagValue : tagValues) {
                // Unlike the video builders, audio genre values are not trimmed.
                genres.add(tagValue.getValue());
            }
            audioItem.setGenres(genres.toArray(new String[genres.size()]));
        }

        Tag tagRusName = typeModel.getTagByName(contentDetails, "Название РУС");
        if (tagRusName != null) {
            audioItem.setTitle(tagRusName.getCustomValue());
        }
        return audioItem;
    }

}
