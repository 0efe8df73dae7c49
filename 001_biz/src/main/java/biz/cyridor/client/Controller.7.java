package biz.cyridor.client;
import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.dto.DtoContentOwnRating;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.user.messages.DtoMessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.voting.AnswerOption;
import biz.cyridor.catalog.persistance.voting.DtoAnswer;
import biz.cyridor.catalog.persistance.voting.DtoVoting;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuSelectedEvent;
import biz.cyridor.client.event.VotingsListChangedEvent;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;
import biz.cyridor.client.model.DownloadsModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.model.VotingModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.stream.HttpStreamer;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.util.Utils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Controller extends AbstractMsgObjectController implements Runnable, InstanceManager.InstanceListener {
    private final static Logger log = LoggerFactory.getLogger(Controller.class);
    @Autowired
    private IView mainView;
    @Autowired
    private EventDispatcher eventDispatcher;
    @Autowired
    private Model model;
    @Autowired
    private ClientTimer timer;
    @Autowired
    private TorrentClient torrentClient;
    @Autowired
    private ClientMemoryStorage clientMemoryStorage;
    @Autowired
    private OnlineCatalogController onlineCatalogController;
    @Autowired
    private OfflineCatalogController offlineCatalogController;
    @Autowired
    private HttpStreamer httpStreamer;
    @Autowired
    private DtoObjectFactory dtoObjectFactory;
    @Autowired
    private ClientPropertiesStorage propertiesStorage;
    @Autowired
    private MainView frameView;
    private ScheduledFuture<?> downloadsModelRefreshTask;
    @Autowired
    private TypeModelStorage typeModelStorage;
    @Autowired
    private MessageController messageController;
    @Autowired
    private QualityService qualityService;

    public class AddClientVotesCommand implements CommandController {
        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            Object commandValue = message.getCommandValue();
            if (commandValue instanceof DtoVoting) {
                DtoVoting dto = (DtoVoting) commandValue;
                Long votingId = dto.getId();
                List<VotingModel> votingsList = model.getVotingsList();
                List<DtoAnswer> answers = dto.getAnswers();
                for (VotingModel votingModel : votingsList) {
                    if (!votingModel.getId().equals(votingId)) {
                        continue;
                    }
                    votingModel.setOwnAnswers(dto.getChosenAnswers());
                    long amountVotes = 0;
                    for (AnswerOption ans : votingModel.getAnswerOptions()) {
                        if (answers != null) {
                            for (DtoAnswer dtoAns : answers) {
                                if (ans.getIndex().equals(dtoAns.getIndex())) {
                                    Long count = dtoAns.getCount();
                                    ans.setCount(count);
                                    // An option with index -1 gets its count but is left out of
                                    // the total, as are null counts. Indices 0, 1, -1 with counts
                                    // 3, 5, 2 give 8. Options with no matching answer keep their
                                    // old count. A null answers list sets the total to 0.
                                    if (count != null && ans.getIndex() != -1) {
                                        amountVotes += count;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    votingModel.setAmountVotes(amountVotes);
                    break;
                }
                // Fired even when no local voting has the incoming id, so the list is redrawn
                // either way.
                eventDispatcher.fireEvent(new VotingsListChangedEvent(this, true));
            } else if ("error".equals(message.getResponseStatus())) {
                FirstView.createMessageDialog(frameView, "Голосование завершено",
                        "Время голосования завершено");
                eventDispatcher.fireEvent(new VotingsListChangedEvent(this, true));
            }
            // Every path returns RESPONSE_WONT_SEND.
            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "ADD_CLIENT_VOTE";
        }
    }

    public class GetServerMessageCommand implements CommandController {
        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            Object commandValue = message.getCommandValue();
            if (commandValue instanceof List) {
                List<DtoMessageModel> dtoList = (List<DtoMessageModel>) commandValue;
                // Updated with the size of the whole batch before any message is added.
                messageController.updateCountMessages(dtoList.size());
                for (DtoMessageModel dto : dtoList) {
                    MessageModel messageModel = dtoObjectFactory.createBean(dto);
                    // The server id moves to externalId so it is never used as the local id. Every
                    // incoming message starts unread.
                    messageModel.setId(null);
                    messageModel.setExternalId(dto.getId());
                    messageModel.setRead(false);
                    messageController.addMessage(messageModel);
                }
                MainMenuItem currentMenuItem = model.getCurrentMenuItem();
                if (currentMenuItem != null) {
                    // The messages view is refreshed only when it is the current screen.
                    if (MainMenuItem.LETTERS == currentMenuItem) {
                        messageController.updateMessages();
                    }
                }
            }
            return RESPONSE_WONT_SEND;
        }


        @Override
        public String getName() {
            return "GET_SERVER_MESSAGE";
        }

    }

    private void onStartDownload(ContentDetails contentInfo, File selectedDirectory, boolean external,
                                 List<File> selectedFiles, long sizeSelectedFiles) {
        try {
            DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentInfo.getCatalogId());
            if (downloadInfo != null) {
                if (downloadInfo.getDownloadState() == DownloadState.REMOVED) {
                    // Setting STOPPED first makes onPauseResumeDownload take its STOPPED branch,
                    // which resumes the torrent and marks it RUNNING. Any state other than REMOVED
                    // only logs.
                    downloadInfo.setDownloadState(DownloadState.STOPPED);
                    downloadInfo.setSelectedFiles(selectedFiles);
                    onPauseResumeDownload(downloadInfo);
                    clientMemoryStorage.updateDownloadInfo(downloadInfo);
                } else {
                    log.error("Torrent already downloaded !!!");
                }
            } else {
                if (checkFreePlace(contentInfo, selectedDirectory, sizeSelectedFiles)) {
                    Long contentId = contentInfo.getCatalogId();
                    offlineCatalogController.addContentInfo(contentInfo, null);

                    if (selectedDirectory == null) {
                        // Without a chosen directory, the download goes to the downloads folder
                        // for the content type's name.
                        File folder = propertiesStorage.getFolder(ClientPropertyEnum.DOWNLOADS_FOLDER, contentInfo.getContentType().getName());
                        downloadInfo = clientMemoryStorage.createDownloadInfo(contentInfo, folder.getAbsolutePath(), selectedFiles);
                    } else {
                        if (!selectedDirectory.exists()) {
                            // The result of mkdirs is not checked.
                            selectedDirectory.mkdirs();
                        }
                        downloadInfo = clientMemoryStorage.createDownloadInfo(contentInfo, selectedDirectory.getAbsolutePath(), selectedFiles);
                    }
                    downloadInfo.setExternal(external);

                    // The torrent is started before the torrent file is nulled below; the order
                    // must stay.
                    torrentClient.startTorrentDownload(downloadInfo, true);

                    if (external) {
                        clientMemoryStorage.updateContentInfo(contentInfo);
                    }

                    List<Long> listLargeImage = contentInfo.getLargeScreenShots();
                    List<Long> listSmallImage = contentInfo.getSmalScreenShots();
                    if (listLargeImage != null && !listLargeImage.isEmpty()) {
                        // The screenshot lists are emptied in place and refilled only when the
                        // content has a catalog id.
                        listLargeImage.clear();
                    }
                    if (listSmallImage != null && !listSmallImage.isEmpty()) {
                        listSmallImage.clear();
                    }
                    if (contentId != null) {
                        onDownloadScreenshoot(contentId);
                        requestContentDetails(contentInfo);
                    }

                    onlineCatalogController.setStreamButtonState();

                    // here we clearing torrent file that it will be null
                    downloadInfo.getContentDetails().setTorrentFile(null);

                    String contentName = typeModelStorage.getTagByName(contentInfo, "Название РУС").getCustomValue();
                    // Names longer than 40 characters are cut to 40, suffixed with "..." and
                    // quoted. Shorter names are used unquoted.
                    if (contentName.length() > 40) {
                        contentName = "\"" + contentName.substring(0, 40) + "...\"";
                    }
                    String msg = "Загрузка " + contentName + " началась!";
                    messageController.addMessage(MessageModel.downloadStart(msg, msg, contentInfo));
                } else {
                    // DOWNLOAD CANCELED
                    FirstView.createMessageDialog(frameView, "Ошибка",
                            "Недостаточно места на жестком диске для загрузки этой раздачи.");
                }
            }
        } catch (Exception e) {
            // Any failure, including one after the torrent has started, is only logged; a tag
            // named "Название РУС" that is missing ends up here.
            log.error("Error:", e);
        }
    }

    private boolean checkFreePlace(ContentInfo contentInfo, File selectedDirectory, long sizeSelectedFiles) {
        if (selectedDirectory == null) {
            selectedDirectory = propertiesStorage.getFolder(ClientPropertyEnum.DOWNLOADS_FOLDER);
        }
        // Climbs to the filesystem root, so free space is read for the whole volume rather than
        // the folder.
        while (true) {
            if (selectedDirectory.getParentFile() != null) {
                selectedDirectory = selectedDirectory.getParentFile();
            } else {
                break;
            }
        }
        long freeLengthFolder = selectedDirectory.getFreeSpace();
        TagType tagTypeByName = model.getTypeModel().getTagTypeByName(contentInfo.getContentType(), "Размер");
        Tag tag = contentInfo.getTags().get(tagTypeByName.getId());
        long length = Long.parseLong(tag.getCustomValue());
        // A non-zero selection size replaces the full size from the tag named "Размер", which must
        // parse as a long in the same unit as getFreeSpace. Equality counts as too little room:
        // with 1500 needed and 1500 free, the download is refused.
        if (sizeSelectedFiles != 0) {
            length = sizeSelectedFiles;
        }
        if (length >= freeLengthFolder) {
            return false;
        }
        return true;
    }


    private void onDeleteContentInfo(ContentInfo contentInfo, boolean isRemoveFromComputer) {
        DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(contentInfo.getLocalId());
        if (downloadInfo != null) {
            onRemoveDownload(downloadInfo, isRemoveFromComputer);
        }
        // The download, if any, is removed first. contentInfo must be a ContentDetails or the cast
        // throws.
        offlineCatalogController.removeContentInfo((ContentDetails) contentInfo);
        onlineCatalogController.setStreamButtonState();
    }

    private void onOpenContentInfoFolder(ContentInfo contentInfo) {
        try {
            DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(contentInfo.getLocalId());
            String parentFolder = downloadInfo.getParentFolder();
            List<File> files = new ArrayList<File>();
            List<String> allFileNames = torrentClient.getAllFileNames(downloadInfo);
            for (String fileName : allFileNames) {
                List<File> selectedFiles = downloadInfo.getSelectedFiles();
                if (selectedFiles == null || selectedFiles != null && selectedFiles.contains(new File(fileName))) {
                    File newFile = new File(parentFolder, fileName);
                    files.add(newFile);
                }
            }
            // Throws when no entry matches; the catch below only logs it, and nothing opens.
            File file = files.get(0);
            // For several entries, file is widened from the first entry to an ancestor that still
            // lies strictly below parentFolder, and that name goes to openFolder. With
            // /dl/Show/s1/e1.avi and /dl/Show/s1/e2.avi, the parent /dl/Show/s1 is used and "s1"
            // is passed. Entries directly in parentFolder never widen, because parentFolder is not
            // a strict ancestor of itself.
            if (files.size() > 1) {
                File parentFile = new File(parentFolder);
                for (File f : files) {
                    if (f.isDirectory()) {
                        if (isParent(f, file)) {
                            file = f;
                            continue;
                        }
                    }
                    File parentF = f.getParentFile();
                    if (isParent(parentFile, parentF)) {
                        if (isParent(parentF, file)) {
                            file = parentF;
                        }
                    }
                }
                PlatformProvider.getCurrentPlatform().openFolder(parentFolder, file.getName());
            } else {
                PlatformProvider.getCurrentPlatform().openFolder(parentFolder);
            }
        } catch (IOException e) {
            log.warn(e.getMessage());
        } catch (Exception e) {
            log.warn(e.getMessage());
        }
    }

    private boolean isParent(File f, File file) {
        // Returns true only for a strict ancestor: the walk starts at file's parent, so
        // isParent(x, x) is false. File.equals compares path strings, so "a/../b" and "b" do not
        // match.
        if (f == null || file == null) {
            return false;
        }
        File parent = null;
        while ((parent = file.getParentFile()) != null) {
            if (f.equals(parent)) {
                return true;
            }
            file = parent;
        }
        return false;
    }


    /**
     * Same as setMainMenu, except that it also refreshes messages for LETTERS.
     */
    public void onMainMenuSelect(MainMenuItem mainMenuItem) {
        model.setCurrentMenuItem(mainMenuItem);
        if (MainMenuItem.ONLINE_CATALOG == mainMenuItem) {
            // читаем изменение пользователя
            qualityService.readQualityFilter();
            onlineCatalogController.restoreQualityFilter(true);
        } else if (MainMenuItem.OFFLINE_CATALOG == mainMenuItem) {
            // читаем изменение пользователя
            qualityService.readQualityFilter();
            offlineCatalogController.restoreQualityFilter(true);
        } else if (MainMenuItem.LETTERS == mainMenuItem) {
            messageController.updateMessages();
        }
        eventDispatcher.fireEvent(new MainMenuSelectedEvent(this, mainMenuItem));
    }


    public void setMainMenu(MainMenuItem mainMenuItem) {
        model.setCurrentMenuItem(mainMenuItem);
        if (MainMenuItem.ONLINE_CATALOG == mainMenuItem) {
            // читаем изменение пользователя
            qualityService.readQualityFilter();
            onlineCatalogController.restoreQualityFilter(true);
        } else if (MainMenuItem.OFFLINE_CATALOG == mainMenuItem) {
            // читаем изменение пользователя
            qualityService.readQualityFilter();
            offlineCatalogController.restoreQualityFilter(true);
        }
        eventDispatcher.fireEvent(new MainMenuSelectedEvent(this, mainMenuItem));
    }

    protected void updateDownloadInfo(DownloadInfo downloadInfo) {
        updateDownloadInfo();
    }

    protected void updateDownloadInfo() {
        // a refresh is already scheduled
        if (downloadsModelRefreshTask != null) {
            return;
        }
        downloadsModelRefreshTask = timer.schedule(new ClientTimerTask() {
            @Override
            protected void execute() {
                addDownloadInfosByFilter();
                // Cleared only after the rebuild, so calls made during the rebuild are dropped as
                // well.
                downloadsModelRefreshTask = null;
            }
        }, 500);
    }

    public void addDownloadInfosByFilter() {
        DownloadsModel downloadsModel = model.getDownloadsModel();
        // clear and addDownInfos run under one lock, so other code that locks the same model never
        // sees the list half-built.
        synchronized (downloadsModel) {
            downloadsModel.clear();
            downloadsModel.addDownInfos(clientMemoryStorage.getDowloadsByFilter(downloadsModel.getContentFilter()));
        }
    }

    protected void onRemoveDownload(DownloadInfo downloadInfo, boolean removeFiles) {
        try {
            torrentClient.removeTorrent(downloadInfo, removeFiles);
            // State and storage change only if removeTorrent did not throw.
            downloadInfo.setDownloadState(DownloadState.REMOVED);
            clientMemoryStorage.updateDownloadInfo(downloadInfo);
            updateDownloadInfo();
        } catch (Exception e) {
            log.warn("Can't remove torrent", e);
        }
    }

    protected void onPauseResumeDownload(DownloadInfo downloadInfo) {
        // The state flips before the torrent call. A REMOVED download is neither stored nor
        // refreshed. Any other state is stored and refreshed unchanged.
        switch (downloadInfo.getDownloadState()) {
            case RUNNING:
                downloadInfo.setDownloadState(DownloadState.STOPPED);
                torrentClient.pauseTorrent(downloadInfo);
                break;
            case STOPPED:
                downloadInfo.setDownloadState(DownloadState.RUNNING);
                torrentClient.resumeTorrent(downloadInfo);
                break;
            case REMOVED:
                log.error("Download info was removed !!!");
                return;
        }
        clientMemoryStorage.updateDownloadInfo(downloadInfo);
        updateDownloadInfo();
    }

    protected void onPlayContent(ContentInfo contentInfo, String fileToPlay) {
        DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(contentInfo
                .getLocalId());
        // Looked up by local id first, then by catalog id.
        if (downloadInfo == null) {
            downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentInfo
                    .getCatalogId());
            if (downloadInfo == null) {
                log.error("Content not downloaded !");
                return;
            }
        }
        TorrentState torrentState = downloadInfo.getTorrentState();
        // Content streams only while its torrent state is DOWNLOADING; in every other state,
        // including null, the file is played from disk.
        if (torrentState == null || torrentState != TorrentState.DOWNLOADING) {
            startPlayer(downloadInfo, fileToPlay);
        } else {
            try {
                startStreaming(downloadInfo, fileToPlay);
            } catch (Exception e) {
                log.error("Unable to start streaming:", e);
            }
        }
    }

    private void startPlayer(DownloadInfo downloadInfo, String fileToPlay) {
        try {
            List<File> files = new ArrayList<File>();
            File parentFolder = new File(downloadInfo.getParentFolder());
            List<String> allFileNames = torrentClient.getAllFileNames(downloadInfo);
            for (String fileName : allFileNames) {
                List<File> selectedFiles = downloadInfo.getSelectedFiles();
                if (selectedFiles == null || selectedFiles != null && selectedFiles.contains(new File(fileName))) {
                    File newFile = new File(parentFolder, fileName);
                    files.add(newFile);
                }
            }
            // Plays the first selected video whose bare name equals fileToPlay, or the first
            // selected video when fileToPlay is null. If the player fails to start, the next file
            // is tried.
            for (File file : files) {
                if (Utils.isVideoFile(file.getName())) {
                    if (fileToPlay == null || fileToPlay.equals(file.getName())) {
                        try {
                            startPlayer(file.getAbsolutePath());
                            return;
                        } catch (Exception e) {
                            log.error("Unable to start Player:", e);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            log.error("Exception on play file", e1);
        }
    }

    private void startStreaming(DownloadInfo downloadInfo, String fileToPlay) throws Exception {
        List<String> allFiles = torrentClient.getAllFileNames(downloadInfo);
        for (String fileName : allFiles) {
            List<File> selectedFiles = downloadInfo.getSelectedFiles();
            if (Utils.isVideoFile(fileName)
                    && (selectedFiles == null || selectedFiles != null && selectedFiles.contains(new File(fileName)))) {
                // fileName is the path inside the torrent, so only its last component is compared
                // with fileToPlay. A failed stream moves on to the next match.
                if (fileToPlay == null || new File(fileName).getName().equals(fileToPlay)) {
                    try {
                        String url = httpStreamer.createStreamTask(downloadInfo, fileName);
                        startPlayer(url);
                        return;
                    } catch (Exception e1) {
                        log.error("Unable to start Streaming:", e1);
                    }
                }
            }

        }
    }

    private void startPlayer(String url) throws IOException {
        Platform platform = PlatformProvider.getCurrentPlatform();
        platform.startPlayer(url);
    }

    private void startIptvPlayer(String url, String title) throws IOException {
        PlatformProvider.getCurrentPlatform().openWebStream(url, title);
    }

    private void onVote(ContentInfo contentInfo, float ownRating) {
        // Voting requires a login. contentInfo must be a ContentDetails.
        if (model.getLogin() == null) {
            mainView.showInformationDialog("Необходима авторизация", "Что бы проголосовать необходимо авторизироваться");
            return;
        }
        DtoContentOwnRating dtoContentOwnRating = new DtoContentOwnRating(((ContentDetails) contentInfo).getCatalogId(),
                ownRating);
        onAddOwnRating(dtoContentOwnRating);
    }

    private void onGetComments(ContentInfo contentInfo) {
        requestComments(contentInfo.getCatalogId());
    }

}
