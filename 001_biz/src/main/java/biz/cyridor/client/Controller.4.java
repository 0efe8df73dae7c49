package biz.cyridor.client;
import biz.cyridor.catalog.content.dto.DtoCategory;
import biz.cyridor.catalog.content.dto.DtoCategoryList;
import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentInfoListResult;
import biz.cyridor.catalog.content.dto.DtoContentScreenshots;
import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoTag;
import biz.cyridor.catalog.content.dto.DtoTagType;
import biz.cyridor.catalog.content.dto.DtoTagValueSet;
import biz.cyridor.catalog.content.dto.DtoTypeData;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentInfoFactory;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TagValueSet;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.RemoveTorrentPreparingInfoEvent;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.view.FirstView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Client controller; its inner command handlers turn incoming catalog and torrent
 * messages into model and view updates.
 */
@Component
public class Controller extends AbstractMsgObjectController implements Runnable, InstanceManager.InstanceListener {

    private static final Logger log = LoggerFactory.getLogger(Controller.class);

    @Autowired
    private IView mainView;
    @Autowired
    private EventDispatcher eventDispatcher;
    @Autowired
    private Model model;
    @Autowired
    private ContentInfoFactory contentInfoFactory;
    @Autowired
    private DtoObjectFactory catalogModelFactory;
    @Autowired
    private TorrentClient torrentClient;
    @Autowired
    private ClientMemoryStorage clientMemoryStorage;
    @Autowired
    private OnlineCatalogController onlineCatalogController;
    @Autowired
    private DtoObjectFactory dtoObjectFactory;
    @Autowired
    private MainView frameView;
    @Autowired
    private MessageController messageController;

    /**
     * Handles the IPTV content list response.
     */
    public class GetIptvContentInfoListCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            final CatalogModel iptvModel = model.getIptvModel();

            if (message.getCommandValue() instanceof DtoContentInfoListResult) {
                final DtoContentInfoListResult contentResult =
                    (DtoContentInfoListResult) message.getCommandValue();

                final List<DtoContentInfo> contentList = contentResult.getContentList();
                final ArrayList<ContentInfo> contentInfos = new ArrayList<>(contentList.size());
                final ClientTypeModel typeModel = model.getTypeModel();
                for (DtoContentInfo dtoContentInfo : contentList) {
                    final ContentInfo createBean = contentInfoFactory.createBean(typeModel, dtoContentInfo);
                    contentInfos.add(createBean);
                }
                // The total is set before the page is added at its offset.
                final ClientContentFilter contentFilter = iptvModel.getContentFilter();
                final int amount = contentResult.getAmount();
                contentFilter.setTotal(amount);
                final int offset = contentResult.getOffset();
                iptvModel.addContent(offset, contentInfos);
                final Long contentId = contentResult.getContentId();
                // A content id in the result selects that item. This runs after addContent so the
                // item can be found in the model, and the filter's content id is then cleared so
                // it is not applied again.
                if (contentId != null) {
                    final ContentInfo contentInfo = iptvModel.getContentInfo(contentId);
                    eventDispatcher.fireEvent(new EventClickContentList(this, iptvModel, contentInfo));
                    iptvModel.setOffset(offset);
                    contentFilter.setContentId(null);
                }
                iptvModel.fireChanged();
            } else {
                log.warn("Unexpected command value: " + message.getCommandValue());
            }

            // Runs on both branches, so an unexpected value does not leave the IPTV model waiting
            // for a list.
            iptvModel.setWaitForContentList(false);
            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "GET_IPTV_CONTENT_INFO_LIST";
        }

    }

    /**
     * Handles the content details response.
     */
    public class GetContentDetailsCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof DtoContentDetails) {
                final ClientTypeModel typeModel = model.getTypeModel();
                final DtoContentDetails dtoContentDetails = (DtoContentDetails) message.getCommandValue();
                final ContentDetails contentDetails = contentInfoFactory.createDetailsBean(typeModel, dtoContentDetails);
                setRequestedContent(contentDetails);
            } else {
                log.warn("Unexpected command value: " + message.getCommandValue());
                // Only the unexpected-value branch resets the wait here.
                model.getOnlineCatalog().setWaitForContentDetails(null);
            }

            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "GET_CONTENT_DETAILS";
        }

    }

    /**
     * Handles the type data response (tag value sets and tag types).
     */
    public class GetTypeDataCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof DtoTypeData) {
                final DtoTypeData dtoTypeData = (DtoTypeData) message.getCommandValue();
                final ClientTypeModel typeModel = model.getTypeModel();
                // Tag value sets are updated in the type model before tag types are built from
                // that same model. initPreferredQuality runs only after both are updated.
                final ArrayList<TagValueSet> valueSets = new ArrayList<>(dtoTypeData.getTagValueSets().size());
                for (DtoTagValueSet dtoTagValueSet : dtoTypeData.getTagValueSets()) {

                    final TagValueSet tagValueSet = catalogModelFactory.createBean(dtoTagValueSet);
                    valueSets.add(tagValueSet);
                }
                typeModel.updateTagValueSets(valueSets);
                final ArrayList<TagType> tagTypes = new ArrayList<>();
                for (DtoTagType dtoTagType : dtoTypeData.getTagTypes()) {
                    final TagType tagType = catalogModelFactory.createBean(typeModel, dtoTagType);
                    tagTypes.add(tagType);
                }
                typeModel.updateTagTypes(tagTypes);

                initPreferredQuality();

            } else {
                log.warn("Unexpected command value: " + message.getCommandValue());
            }

            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "GET_TYPE_DATA";
        }

    }

    /**
     * Handles the full category list response.
     */
    public class GetAllCategoryListCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            // The elements are assumed to be DtoTag. Any other element type fails with
            // ClassCastException inside the loop.
            if (message.getCommandValue() instanceof Collection) {
                @SuppressWarnings("unchecked")
                final Collection<DtoTag> list = (Collection<DtoTag>) message.getCommandValue();
                final ArrayList<Tag> tags = new ArrayList<>(list.size());
                final ClientTypeModel typeModel = model.getTypeModel();
                for (DtoTag dtoTag : list) {
                    tags.add(catalogModelFactory.createBean(typeModel, dtoTag));
                }
                // GET_CATEGORY_LIST also sets the online catalog's categories, so whichever
                // response arrives last wins.
                model.getOnlineCatalog().setCategories(tags);
            } else {
                log.warn("Unexpected command value: " + message.getCommandValue());
            }

            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "GET_ALL_CATEGORY_LIST";
        }

    }

    /**
     * Handles the online catalog category list response with content counts.
     */
    public class GetCategoryListCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof DtoCategoryList) {
                final DtoCategoryList dtoCategoryList = (DtoCategoryList) message.getCommandValue();

                final List<DtoCategory> list = dtoCategoryList.getListCategory();
                final CatalogModel onlineCatalog = model.getOnlineCatalog();
                final ClientContentFilter contentFilter = onlineCatalog.getContentFilter();
                final boolean qualityFilter = contentFilter.isQualityFilter();
                final String searchQuery = contentFilter.getSearchQuery();
                Long countAll = null;
                // countAll stays null when the quality filter is on and the search query is null
                // or empty. Any other combination takes the server's total.
                if (!qualityFilter || !(searchQuery == null || searchQuery.isEmpty())) {
                    countAll =  dtoCategoryList.getCountAll();
                }

                onlineCatalog.setCountAll(countAll);

                final ArrayList<Tag> tags = new ArrayList<>(list.size());
                final ClientTypeModel typeModel = model.getTypeModel();
                final Long customCategoryId = contentFilter.getCustomCategoryId();
                final CategoryTypeEnum categoryType = contentFilter.getCategoryType();
                // Starts true only for a CUSTOM category type with a custom id set. If no returned
                // tag matches that id, the filter falls back to ALL at the end of the loop.
                boolean hiddenCategory = CategoryTypeEnum.CUSTOM == categoryType && customCategoryId != null;
                // Counts are cleared first so categories missing from this response keep no count
                // from an earlier one.
                onlineCatalog.clearContentCount();
                for (final DtoCategory dtoCategory : list) {
                    final DtoTag dtoTag = dtoCategory.getTag();
                    final Tag tagBean = catalogModelFactory.createBean(typeModel, dtoTag);
                    tags.add(tagBean);
                    final TagValue tagValue = tagBean.getTagValue();
                    // A tag without a value also clears the flag, so a list holding such a tag
                    // never resets the category type.
                    if (hiddenCategory && (tagValue == null || tagValue.getId().equals(customCategoryId))) {
                        hiddenCategory = false;
                    }
                    Long count = null;
                    // This is the same condition that left countAll null above. With the quality
                    // filter on and no search text, every category shows 0 instead of the server
                    // count.
                    if (qualityFilter && (searchQuery == null || searchQuery.isEmpty())) {
                        count = 0L;
                    } else {
                        count = dtoCategory.getCount();
                    }
                    onlineCatalog.setContentCountByCategory(tagBean, count);
                }

                if (hiddenCategory) {
                    contentFilter.setCategoryType(CategoryTypeEnum.ALL);
                }

                onlineCatalog.setCategories(tags);
            } else {
                log.warn("Unexpected command value: " + message.getCommandValue());
            }

            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "GET_CATEGORY_LIST";
        }

    }

    /**
     * Handles the IPTV category list response.
     */
    public class GetIptvCategoryListCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof DtoCategoryList) {
                final DtoCategoryList dtoCategoryList = (DtoCategoryList) message.getCommandValue();

                final List<DtoCategory> list = dtoCategoryList.getListCategory();
                final CatalogModel iptvModel = model.getIptvModel();

                final ClientContentFilter contentFilter = iptvModel.getContentFilter();
                final String searchQuery = contentFilter.getSearchQuery();
                Long countAll = null;
                // For IPTV the server total is used only when there is search text.
                if (searchQuery == null || searchQuery.isEmpty()) {
                    countAll =  null;
                } else {
                    countAll =  dtoCategoryList.getCountAll();
                }

                iptvModel.setCountAll(countAll);

                final ArrayList<Tag> tags = new ArrayList<>(list.size());
                final ClientTypeModel typeModel = model.getTypeModel();
                iptvModel.clearContentCount();
                for (final DtoCategory dtoCategory : list) {
                    final DtoTag dtoTag = dtoCategory.getTag();
                    final Tag tagBean = catalogModelFactory.createBean(typeModel, dtoTag);
                    tags.add(tagBean);
                    // IPTV categories never carry a content count.
                    iptvModel.setContentCountByCategory(tagBean, null);
                }

                iptvModel.setCategories(tags);

                // A category type already chosen is kept. The default applies only when none is
                // set.
                if (contentFilter.getCategoryType() == null) {
                    contentFilter.setCategoryType(CategoryTypeEnum.ALL, true);
                }
            } else {
                log.warn("Unexpected command value: " + message.getCommandValue());
            }

            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "GET_IPTV_CATEGORY_LIST";
        }

    }

    /**
     * Handles the content set list response.
     */
    public class GetContentSetListCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            // The elements are assumed to be DtoContentSet.
            if (message.getCommandValue() instanceof Collection) {
                @SuppressWarnings("unchecked")
                final Collection<DtoContentSet> list = (Collection<DtoContentSet>) message.getCommandValue();
                final ArrayList<ContentSet> tags = new ArrayList<>(list.size());
                final CatalogModel onlineCatalog = model.getOnlineCatalog();
                for (DtoContentSet dtoContentSet : list) {
                    tags.add(dtoObjectFactory.createBean(dtoContentSet));
                }
                onlineCatalog.setContentSetList(tags);

                // Runs after the content set list is stored in the online catalog.
                onlineCatalogController.setContentCategory();
            } else {
                log.warn("Unexpected command value: " + message.getCommandValue());
            }

            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "GET_CONTENT_SET_LIST";
        }

    }


    /**
     * Handles the response to adding a new torrent to the catalog.
     */
    public class AddContentDetailsInfoCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            final Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof DtoContentDetails) {
                try {
                    final DtoContentDetails dtoContentDetails = (DtoContentDetails) message.getCommandValue();
                    final ContentDetails contentDetails = contentInfoFactory.createDetailsBean(
                        model.getTypeModel(), dtoContentDetails);
                    // No download is stored for this local id if the lookup returns null. The next
                    // line then fails, and the catch below rethrows that as a ServerException.
                    final DownloadInfo downloadInfo = clientMemoryStorage
                        .getDownloadInfoByContentInfoId(contentDetails.getLocalId());
                    // The catalog's torrent info is merged into the stored details, and the
                    // details and the download are both saved.
                    downloadInfo.getContentDetails().updateTorrentInfo(contentDetails);
                    clientMemoryStorage.updateContentInfo(downloadInfo.getContentDetails());
                    clientMemoryStorage.updateDownloadInfo(downloadInfo);

                    final List<ContentScreenshots> listScreen =
                        clientMemoryStorage.getScreenshoots(contentDetails.getLocalId());
                    final List<DtoContentScreenshots> listDto =
                        dtoObjectFactory.createDtoContentScreenshotsList(listScreen);
                    for (final DtoContentScreenshots dtoContentScreenshots : listDto) {
                        // Screenshots are stored under the local id but are sent with the catalog
                        // id the server returned.
                        dtoContentScreenshots.setContentId(contentDetails.getCatalogId());
                        sendScreenshoot(dtoContentScreenshots);
                    }

                    torrentClient.torrentAnounsed(downloadInfo);
                    // The torrent file is cleared only after the torrent has been announced.
                    downloadInfo.getContentDetails().setTorrentFile(null);

                    messageController.addMessage(MessageModel.info("Раздача успешно создана!",
                        "Вы успешно создали раздачу! В скором времени она будет доступна в каталоге."));
                    eventDispatcher.fireEvent(new RemoveTorrentPreparingInfoEvent(this, downloadInfo.getId()));
                } catch (Exception e) {
                    log.error("Error on process annonced torrent", e);
                    throw new ServerException(e.getMessage());
                }
            } else {
                final String commandValue = message.getCommandValue().toString();
                log.warn("Unexpected command value: " + commandValue);
                if ("Not all catalogs are online, we can't process this operation".equals(commandValue)) {
                    FirstView.createMessageDialog(frameView, "Уведомление",
                        "Добавление раздач временно недоступно. Попробуйте повторить через 20 минут.");
                    // Returns null rather than RESPONSE_WONT_SEND and skips the checks below.
                    return null;
                }
                // These checks are separate ifs on the same text, so one message can trigger more
                // than one of them.
                if (commandValue.contains("localId=")) {
                    // Takes the text after the first "localId=" and cuts it at " and infohash".
                    // For example, "... localId=42 and infohash ..." gives 42. Text there that is
                    // not a number throws NumberFormatException out of this handler.
                    final Long localId = new Long(new String(commandValue.split("localId=")[1])
                        .split(" and infohash")[0]);
                    final DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(localId);
                    if (downloadInfo != null) {
                        onDeleteContentInfo(downloadInfo.getContentDetails(), true);
                    }
                }
                // The dialog needs both an "error" response status and "already exists" in the
                // text.
                if ("error".equals(message.getResponseStatus()) && commandValue.contains("already exists")) {
                    mainView.showInformationDialog("Раздача не добавлена",
                        "Уже имеется раздача с такими же данными");
                }
                if (commandValue.contains("NO TRACKER server found. ContentLocalId=")) {
                    // Everything after "ContentLocalId=" must be the number. For example, "NO
                    // TRACKER server found. ContentLocalId=17" gives 17. Trailing text throws
                    // NumberFormatException.
                    final Long localId = new Long(new String(commandValue.split("ContentLocalId=")[1]));
                    final DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(localId);
                    if (downloadInfo != null) {
                        eventDispatcher.fireEvent(new RemoveTorrentPreparingInfoEvent(this, downloadInfo.getId()));
                    }
                }
            }

            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "ADD_CONTENT_DETAILS";
        }

    }


    /**
     * Handles the import content details response. A DtoContentDetails value is accepted with no
     * further action, and anything else is only logged.
     */
    public class ImportContentDetailsCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            final Message message = userSessionContext.getIncomingMessage();
            if (!(message.getCommandValue() instanceof DtoContentDetails)) {
                log.warn("Unexpected command value: " + message.getCommandValue());
            }
            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "IMPORT_CONTENT_DETAILS";
        }

    }


    /**
     * Handles the response to adding an own rating.
     */
    public class AddOwnRatingCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            final Message message = userSessionContext.getIncomingMessage();

            // Only the "not all catalogs are online" text gets a reaction. Every other value is
            // ignored without logging.
            if (message.getCommandValue() instanceof String) {
                final String value = (String) message.getCommandValue();
                if ("Not all catalogs are online, we can't process this operation".equals(value)) {
                    FirstView.createMessageDialog(frameView, "Уведомление",
                        "Оценивание раздач временно недоступно. Попробуйте повторить через 20 минут.");
                    // Returns null rather than RESPONSE_WONT_SEND for this case.
                    return null;
                }
            }

            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "ADD_OWN_RATING";
        }

    }
}
