package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientMessageFactory;
import biz.cyridor.catalog.content.dto.DtoChangePassword;
import biz.cyridor.catalog.content.dto.DtoClientInfo;
import biz.cyridor.catalog.content.dto.DtoComment;
import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentFilter;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentInfoListResult;
import biz.cyridor.catalog.content.dto.DtoContentOwnRating;
import biz.cyridor.catalog.content.dto.DtoContentScreenshots;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoLoginOrEmail;
import biz.cyridor.catalog.content.dto.DtoTorrentStatistic;
import biz.cyridor.catalog.content.model.ContentFilterDtoFactory;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentInfoFactory;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.version.DtoUpdateClientVersion;
import biz.cyridor.catalog.persistance.voting.DtoVotes;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.AddCommentEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.ConnectedEvent;
import biz.cyridor.client.event.DisconnectedEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.persistance.ClientInfoFactory;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.TorrentFactory;

import java.awt.Desktop;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.PostConstruct;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Sends client requests to the catalog server over the catalog session, and turns some server
 * commands into model updates through the inner command classes. Each request method only writes a
 * message; any answer comes back as an incoming command.
 */
@Component
public class Controller extends AbstractMsgObjectController implements Runnable, InstanceManager.InstanceListener {
    private static final Logger log = LoggerFactory.getLogger(Controller.class);

    @Value("${client.partner.path}")
    private String partnerPath;

    @Autowired
    private EventDispatcher eventDispatcher;

    @Autowired
    private Model model;

    @Autowired
    private ClientMessageFactory clientMessageFactory;

    @Autowired
    private ContentFilterDtoFactory contentFilterFactory;

    @Autowired
    private ContentInfoFactory contentInfoFactory;

    @Autowired
    private TorrentClient torrentClient;

    @Autowired
    private ClientMemoryStorage clientMemoryStorage;

    @Autowired
    private OnlineCatalogController onlineCatalogController;

    @Autowired
    private OfflineCatalogController offlineCatalogController;

    @Autowired
    private ClientInfo clientInfo;

    @Autowired
    private ClientInfoFactory clientInfoFactory;

    @Autowired
    private MessageController messageController;

    @Autowired
    private TorrentFactory torrentFactory;



    /**
     * Runs once after injection. Registers the listeners that tie catalog connection state and
     * comment events to this controller.
     */
    @PostConstruct
    public void registerNetListeners() {
        eventDispatcher.addListener(DisconnectedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                DisconnectedEvent disconnectedEvent = (DisconnectedEvent) appEvent;
                // Connect and disconnect events from sessions other than CatalogSession are
                // ignored. Listeners are notified only after the catalog state has been handled.
                if (disconnectedEvent.getClientSession() instanceof CatalogSession) {
                    onCatalogDisconnect();
                    model.fireChanged();
                }
            }
        });

        eventDispatcher.addListener(ConnectedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                ConnectedEvent connectedEvent = (ConnectedEvent) appEvent;
                if (connectedEvent.getClientSession() instanceof CatalogSession) {
                    onCatalogConnect();
                    model.fireChanged();
                }
            }
        });

        eventDispatcher.addListener(AddCommentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                AddCommentEvent addCommentEvent = (AddCommentEvent) appEvent;
                sendAddCommentCommand(addCommentEvent.getContentId(), addCommentEvent.getTextComment());
            }
        });
    }

    /**
     * Does nothing where Desktop is unsupported, for example on a headless system. A malformed
     * partner path or a browser failure is only logged.
     */
    protected void openPartnerStatistics() {
        String html = partnerPath;

        if (Desktop.isDesktopSupported()) {
            try {
                URI uri;
                uri = new URI(html);
                if (uri != null) {
                    Desktop desktop = Desktop.getDesktop();
                    desktop.browse(uri);
                }
            } catch (IOException e) {
                log.error("Cannot open link", e);
            } catch (URISyntaxException e) {
                log.error("Cannot open link", e);
            }
        }
    }

    protected void sendRecoveryPassword(String loginOrEmail, String codeWord) {
        DtoLoginOrEmail dto = new DtoLoginOrEmail();
        dto.setLogin(loginOrEmail);
        // A null code word is sent as no code. A non-numeric code word makes Integer.valueOf throw
        // NumberFormatException before anything is sent.
        dto.setCode(codeWord == null ? null : Integer.valueOf(codeWord));

        Message message = clientMessageFactory.getSystemCommandFactory().sendRecoveryPassword(dto);
        model.getCatalogSession().writeMessage(message);
    }

    protected void sendUserChangePassword(String oldPassword, String newPassword) {
        DtoChangePassword dto = new DtoChangePassword();
        dto.setOldPassword(oldPassword);
        dto.setNewPassword(newPassword);
        // The new password is stored in the model before the request is sent, so the model holds
        // it whatever the server replies.
        model.setNewPassword(newPassword);

        Message message = clientMessageFactory.getSystemCommandFactory().sendUserChangePassword(dto);
        model.getCatalogSession().writeMessage(message);
    }

    protected void requestTypeData() {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetTypeData();
        model.getCatalogSession().writeMessage(message);
    }

    protected void requestTypeVisibility() {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetTypeVisibility();
        model.getCatalogSession().writeMessage(message);
    }

    public void requestAllCategoryList() {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetAllCategoryList();
        model.getCatalogSession().writeMessage(message);
    }

    /**
     * Enum ordinals go over the wire here and in requestIptvCategoryList, so reordering
     * ContentTypeEnum changes what the server receives.
     */
    public void requestCategoryList(ContentTypeEnum contentType) {
        String searchQuery = model.getOnlineCatalog().getContentFilter().getSearchQuery();
        // While a search query is set, no category list is requested and nothing is sent.
        if (searchQuery == null || searchQuery.isEmpty()) {
            Message message = clientMessageFactory.getSystemCommandFactory().createGetCategoryList(contentType.ordinal());
            model.getCatalogSession().writeMessage(message);
        }
    }

    public void requestIptvCategoryList() {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetIptvCategoryList(ContentTypeEnum.IPTV.ordinal());
        model.getCatalogSession().writeMessage(message);
    }

    public void requestContent() {
        ClientContentFilter contentFilter = model.getOnlineCatalog().getContentFilter();
        DtoContentFilter filterDto = contentFilterFactory.createDto(contentFilter);
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentInfoListCommand(filterDto);
        model.getCatalogSession().writeMessage(message);
    }

    public void requestIptvContent() {
        ClientContentFilter contentFilter = model.getIptvModel().getContentFilter();
        // This changes the shared IPTV filter held in the model, not a copy, so the IPTV type
        // stays set after the call.
        contentFilter.setContentType(ContentTypeEnum.IPTV);
        DtoContentFilter filterDto = contentFilterFactory.createDto(contentFilter);
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentInfoListCommand(filterDto);
        model.getCatalogSession().writeMessage(message);
    }

    public void requestContentDetails(ContentInfo contentInfo) {
        // A null item is ignored without any message. The wait marker is set and listeners are
        // told before the request goes out, so they can show a waiting state until the reply
        // arrives.
        if (contentInfo != null) {
            model.getOnlineCatalog().setWaitForContentDetails(contentInfo.getCatalogId());
            model.getOnlineCatalog().fireChanged();

            Message message = clientMessageFactory.getSystemCommandFactory().createGetContentDetailsCommand(contentInfo);
            model.getCatalogSession().writeMessage(message);
        }
    }

    public void requestProgramIptv(ContentInfo contentInfo) {
        if (contentInfo != null) {
            model.getIptvModel().setWaitForContentDetails(contentInfo.getCatalogId());
            model.getIptvModel().fireChanged();

            Message message = clientMessageFactory
                    .getSystemCommandFactory()
                    .createGetProgramIptvCommand(contentInfoFactory.createDto(contentInfo));
            model.getCatalogSession().writeMessage(message);
        }
    }

    protected void onAddOwnRating(DtoContentOwnRating dtoContentOwnRating) {
        Message message = clientMessageFactory.getSystemCommandFactory().createAddOwnRatingCommand(dtoContentOwnRating);
        model.getCatalogSession().writeMessage(message);
    }

    protected void sendCreateClientSession(DtoClientInfo clientId) {
        Message message = clientMessageFactory.getSystemCommandFactory().createClientSession(clientId);
        model.getCatalogSession().writeMessage(message);
    }

    protected void registerClient() {
        DtoClientInfo dtoClientInfo = clientInfoFactory.createDto(clientInfo);

        Message message = clientMessageFactory.getSystemCommandFactory().createRegistrClient(dtoClientInfo);
        model.getCatalogSession().writeMessage(message);
    }

    /**
     * A null source is logged and skipped. For a directory, every regular file below it is
     * collected. For a single file, selectedFiles stays null. If torrent creation throws, the
     * error is only logged, and the content is still added to the offline catalog and announced.
     */
    public void onAddContentInfo(ContentDetails contentInfo, File sourceFile, List<ContentScreenshots> screenShots, boolean async) {
        if (sourceFile == null) {
            log.error("Contents file is null");
            return;
        }

        setTagTypeAuthor(contentInfo);

        String author = model.getLogin().getLogin();

        List<File> selectedFiles = null;
        if (sourceFile.isDirectory()) {
            selectedFiles = new ArrayList<File>();

            addFileRec(selectedFiles, sourceFile);
        }

        try {
            ITorrent torrent = torrentFactory.createTmpFile(sourceFile, selectedFiles, new URI("test_url"), "");
            contentInfo.setTorrentFile(torrent.getEncoded());
        } catch (Exception e) {
            log.warn("Contents file is null", e);
        }

        offlineCatalogController.addContentInfo(contentInfo, screenShots);

        // The save path is the parent of the source. For example, a source folder /data/movies
        // gives /data. A source at a file-system root has no parent, so null is passed.
        DownloadInfo downloadInfo = clientMemoryStorage.createDownloadInfo(contentInfo, sourceFile.getParent(), null);

        torrentClient.createTorrentForAnounse(downloadInfo, sourceFile, author, async);
    }

    /**
     * Walks depth first and collects only regular files. Empty subdirectories add nothing.
     */
    private void addFileRec(List<File> selectedFiles, File sourceFile) {
        for (File file : sourceFile.listFiles()) {
            if (file.isDirectory()) {
                addFileRec(selectedFiles, file);
            } else {
                selectedFiles.add(file);
            }
        }
    }

    private void onImportExternalContent(ContentDetails contentInfo, File sourceFile) {
        // The buffer is sized from the file length cast to int, so files over Integer.MAX_VALUE
        // bytes do not fit. The buffer is attached before reading, so after a read failure the
        // content keeps whatever bytes were filled in. Processing then continues.
        byte[] torrent = new byte[(int) sourceFile.length()];
        contentInfo.setTorrentFile(torrent);

        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(sourceFile));

            dis.readFully(torrent);
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            log.error("Unable to read torrent file:", e);
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
                log.warn("Can't close file input stream {}", e.getMessage());
            }
        }

        // Только в дебаге используем импорт
        if (PlatformProvider.getCurrentPlatform().isDebug()) {
            requestImportContent(contentInfo);
        }
        else {
            onStartDownload(contentInfo, null, true, null, 0);
        }
    }

    /**
     * sourceFile must hold at least one file, because iterator().next() throws on an empty
     * collection. The first .torrent file found switches to import mode, and every other selected
     * file is then ignored.
     */
    public void onTestAddContentInfo(ContentDetails contentInfo, Collection<File> sourceFile, boolean seedInfinitely, List<ContentScreenshots> screenShots) {
        setTagTypeAuthor(contentInfo);

        // Если выбран торрент файл, то нужно с ним работать в особом режиме, загрузить информацию в базу а данные оставить как есть.
        for (File file : sourceFile) {
            if (!file.isDirectory() && file.getName().toLowerCase().endsWith(".torrent")) {
                onImportExternalContent(contentInfo, file);
                return;
            }
        }

        // The parent of the first file is taken as the torrent root, and the save path is one
        // level above it. For example, /data/movies/a.mkv gives root /data/movies and save path
        // /data.
        File parentFile = sourceFile.iterator().next().getParentFile();

        String author = model.getLogin().getLogin();

        offlineCatalogController.addContentInfo(contentInfo, screenShots);

        DownloadInfo downloadInfo = clientMemoryStorage.createDownloadInfo(contentInfo, parentFile.getParent(), null);

        torrentClient.createTorrentForAnounse(downloadInfo, parentFile, new ArrayList<File>(sourceFile), author, seedInfinitely);
    }

    /**
     * Local storage is updated whether or not a user is logged in. Only the server announcement
     * needs a login; without one the user gets a warning instead.
     */
    protected void onContentInitializationCompleted(DownloadInfo downloadInfo) {

        DtoContentDetails dto = contentInfoFactory.createDto(downloadInfo.getContentDetails());

        // Screenshot lists are left out of the add-content message.
        dto.setSmalScreenShots(null);
        dto.setLargeScreenShots(null);

        clientMemoryStorage.updateContentInfo(downloadInfo.getContentDetails());

        clientMemoryStorage.updateDownloadInfo(downloadInfo);

        if (model.getLogin() != null) {
            Message message = clientMessageFactory.getSystemCommandFactory().createAddContentInfo(dto);
            model.getCatalogSession().writeMessage(message);
        }
        else {
            messageController.addMessage(MessageModel.warn("Для добавления контента необходимо авторизироваться", "Для добавления контента необходимо авторизироваться"));
        }
    }

    protected void requestComments(long contentId) {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentCommentsCommand(contentId);
        model.getCatalogSession().writeMessage(message);
    }

    protected void requestImportContent(ContentDetails contentInfo) {
        // The info hash is computed only when the content does not already carry one.
        if (contentInfo.getTorrentInfoHash() == null) {
            torrentClient.fillInfoHash(contentInfo);
        }

        DtoContentDetails dto = contentInfoFactory.createDto(contentInfo);

        Message message = clientMessageFactory.getSystemCommandFactory().createImportContentInfo(dto);
        model.getCatalogSession().writeMessage(message);
    }

    protected void sendAddCommentCommand(long contentId, String textComment) {
        DtoComment dtoComment = new DtoComment();
        dtoComment.setContentId(contentId);
        dtoComment.setCommentText(textComment);

        Message message = clientMessageFactory.getSystemCommandFactory().createAddCommentCommand(dtoComment);
        model.getCatalogSession().writeMessage(message);
    }

    protected void sendUpdatedClientVersion(Long clientId, Long clientVersion) {
        DtoUpdateClientVersion dto = new DtoUpdateClientVersion();
        dto.setClientId(clientId);
        dto.setClientVersion(clientVersion);

        Message message = clientMessageFactory.getSystemCommandFactory().createUpdateClientVersion(dto);
        model.getCatalogSession().writeMessage(message);
    }

    public void onUpdateTorrentTrafficStat(Long statTime, List<DtoTorrentStatistic> dtos) {
        Message message = clientMessageFactory.getSystemCommandFactory().createUpdateTorrentTrafficStat(dtos);
        model.getCatalogSession().writeMessage(message);
    }

    public void requestUserRegistrationInfo(DtoUser dto) {
        Message message;
        message = clientMessageFactory.getSystemCommandFactory().createRegisterNewUser(dto);

        model.getCatalogSession().writeMessage(message);
    }

    /**
     * Synchronized together with the waiting flag, so a second login request is dropped while one
     * is pending. requestLogout clears the flag.
     */
    public synchronized void requestUserLoginInfo(DtoLogin dto) {
        if (!model.isWaitingLogin()) {
            model.setWaitingLogin(true);

            Message message = clientMessageFactory.getSystemCommandFactory().createLogin(dto);

            model.getCatalogSession().writeMessage(message);
        }
    }

    public void requestLogout() {
        // Clearing the flag lets a new login request go out after logout.
        model.setWaitingLogin(false);

        Message message = clientMessageFactory.getSystemCommandFactory().createLogout();

        model.getCatalogSession().writeMessage(message);
    }

    public void sendScreenshoot(DtoContentScreenshots dto) {
        Message message = clientMessageFactory.getSystemCommandFactory().createAddContentScreenshoot(dto);
        model.getCatalogSession().writeMessage(message);
    }

    private void requestImages(List<Long> smallImageId) {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentImages(smallImageId);
        model.getCatalogSession().writeMessage(message);
    }

    public void onDownloadScreenshoot(Long contentId) {
        Message message = clientMessageFactory.getSystemCommandFactory().createDownloadContentScreenshoot(contentId);
        model.getCatalogSession().writeMessage(message);
    }

    public void requestContentExternalData(Long catalogId) {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentExternalData(catalogId);
        model.getCatalogSession().writeMessage(message);
    }

    public void requestUserStatistics() {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetUserStatistics();
        model.getCatalogSession().writeMessage(message);
    }

    public void requestGetAllVotings() {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetVotings();
        model.getCatalogSession().writeMessage(message);
    }

    public void onAddClientVotes(DtoVotes dtoVotes) {
        Message message = clientMessageFactory.getSystemCommandFactory().createAddClientVote(dtoVotes);
        model.getCatalogSession().writeMessage(message);
    }

    /**
     * Answers the "Ping" command without sending a reply.
     */
    public class PingCommand implements CommandController {
        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            log.debug("ping is ok");
            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "Ping";
        }
    }

    /**
     * Handles "GET_CONTENT_INFO_LIST" replies. Each DTO is turned into a bean with the current
     * type model, and the list keeps the server's order.
     */
    public class GetContentInfoListCommand implements CommandController {
        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();

            if (message.getCommandValue() instanceof DtoContentInfoListResult) {
                DtoContentInfoListResult contentResult = (DtoContentInfoListResult) message.getCommandValue();

                List<DtoContentInfo> contentList = contentResult.getContentList();

                ArrayList<ContentInfo> contentInfos = new ArrayList<ContentInfo>(contentList.size());

                ClientTypeModel typeModel = model.getTypeModel();

                for (DtoContentInfo dtoContentInfo : contentList) {
                    ContentInfo createBean = contentInfoFactory.createBean(typeModel, dtoContentInfo);

                    contentInfos.add(createBean);
                }

                // The server's offset and amount are passed on so the online catalog can place
                // this page.
                onlineCatalogController.processContent(contentResult.getOffset(), contentResult.getAmount(), contentInfos, contentResult.getContentId());
            }
            else {
                // A value of any other type is only logged, and the catalog is left unchanged.
                log.warn("Unexpected command value: " + message.getCommandValue());
            }

            // Cleared in both branches, so an unexpected reply still ends the waiting state.
            model.getOnlineCatalog().setWaitForContentList(false);

            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "GET_CONTENT_INFO_LIST";
        }
    }


}
