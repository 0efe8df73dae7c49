package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientMessageFactory;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoRestoreParentPincode;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TagType;
import biz.cyridor.catalog.content.model.catalog.TagValue;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.voting.DtoVotes;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.client.event.AddNewFilterDownloadPanelEvent;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.CancelUpdateAppEvent;
import biz.cyridor.client.event.ChangeDownloadsParameters;
import biz.cyridor.client.event.ChangeUpnpParameters;
import biz.cyridor.client.event.ClickedDownloadButtonEvent;
import biz.cyridor.client.event.CloseToTrayEvent;
import biz.cyridor.client.event.ContentCommentsEvent;
import biz.cyridor.client.event.CopyContentDescriptionEvent;
import biz.cyridor.client.event.DeleteDownloadedContentEvent;
import biz.cyridor.client.event.DeleteFilterDownloadPanelEvent;
import biz.cyridor.client.event.DownloadsFilterChanged;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.GetAllThumbsEvent;
import biz.cyridor.client.event.GetContentExternalDataEvent;
import biz.cyridor.client.event.GetIptvEvent;
import biz.cyridor.client.event.GetScreenShootEvent;
import biz.cyridor.client.event.IptvCategorySelectEvent;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.ModelChangeEvent;
import biz.cyridor.client.event.NewContentEvent;
import biz.cyridor.client.event.OpenDownloadedContentEvent;
import biz.cyridor.client.event.OpenPartnerStatisticsEvent;
import biz.cyridor.client.event.OpenURLVideoEvent;
import biz.cyridor.client.event.ParentControlRestorePincodeEvent;
import biz.cyridor.client.event.ParentControlUpdateEvent;
import biz.cyridor.client.event.PauseResumeDownloadEvent;
import biz.cyridor.client.event.PlayChosenContentEvent;
import biz.cyridor.client.event.PlayContentEvent;
import biz.cyridor.client.event.RemoveDownloadEvent;
import biz.cyridor.client.event.SearchDownloadPanelEvent;
import biz.cyridor.client.event.SendLogsEvent;
import biz.cyridor.client.event.SendRecoveryPasswordEvent;
import biz.cyridor.client.event.SendTestSpeedEvent;
import biz.cyridor.client.event.SendUserRecoverPasswordEvent;
import biz.cyridor.client.event.SendUserStatisticsEvent;
import biz.cyridor.client.event.SetFilterValueDownloadPanelEvent;
import biz.cyridor.client.event.ShowAddContentDialogEvent;
import biz.cyridor.client.event.StartApplicationEvent;
import biz.cyridor.client.event.StartDownloadEvent;
import biz.cyridor.client.event.TorrentDownloadComplitedEvent;
import biz.cyridor.client.event.TorrentInitializationCompletedEvent;
import biz.cyridor.client.event.TorrentStateUpdated;
import biz.cyridor.client.event.UpdateAppEvent;
import biz.cyridor.client.event.VoteEvent;
import biz.cyridor.client.event.letters.ChangeLettersStatus;
import biz.cyridor.client.event.letters.LetterFiltersChanged;
import biz.cyridor.client.event.letters.LetterIsSavedEvent;
import biz.cyridor.client.event.letters.LetterIsShownEvent;
import biz.cyridor.client.event.letters.LettersCategorySelectEvent;
import biz.cyridor.client.event.news.ClickMainPageItem;
import biz.cyridor.client.event.news.VoteAnswersEvent;
import biz.cyridor.client.event.subscription.AddSubscriptionEvent;
import biz.cyridor.client.event.subscription.DeleteSubscriptionContentEvent;
import biz.cyridor.client.event.subscription.DeleteSubscriptionEvent;
import biz.cyridor.client.event.subscription.OpenSubscriptionEditDialog;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadsModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ParentalControlModel;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.persistance.messages.LetterTypeEnum;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlManager;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.upnp.UpnpMediaService;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.newspage.NewsButtons;
import biz.cyridor.util.Utils;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.swing.SwingUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Central client controller. It turns UI and torrent events from the EventDispatcher into calls on
 * the model, the view, the torrent client and the catalog session.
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
    private ClientMessageFactory clientMessageFactory;

    @Autowired
    private TorrentClient torrentClient;

    @Autowired
    private ClientMemoryStorage clientMemoryStorage;

    @Autowired
    private OnlineCatalogController onlineCatalogController;

    @Autowired
    private OfflineCatalogController offlineCatalogController;

    @Autowired
    private DtoObjectFactory dtoObjectFactory;

    @Autowired
    private ClientPropertiesStorage propertiesStorage;

    @Autowired
    private MainView frameView;

    @Autowired
    private TypeModelStorage typeModelStorage;

    @Autowired
    private MessageController messageController;

    @Autowired
    private ParentControlManager parentControlManager;

    @Autowired
    private UpnpMediaService upnpMediaService;

    /**
     * Регистрация слушателей евентов от кнопок и иных частей интерфейса
     */
    @PostConstruct
    public void registerUIListeners() {
        // Listeners are added in @PostConstruct, so every @Autowired field is already set when a
        // handler first runs. Each event class gets exactly one handler here, and every handler
        // casts the event to that class.
        eventDispatcher.addListener(StartApplicationEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                startApplication();
            }
        });

        eventDispatcher.addListener(NewContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                NewContentEvent newContentEvent = (NewContentEvent) appEvent;
                try {
                    // Any exception from adding the content is logged and swallowed, so it never
                    // reaches the dispatcher.
                    onAddContentInfo(newContentEvent.getContentDetails(), newContentEvent.getFile(), newContentEvent.getContentScreenshoots(), true);
                } catch (Exception e) {
                    log.error("Error: ", e);
                }
            }
        });

        eventDispatcher.addListener(StartDownloadEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                StartDownloadEvent startDownloadEvent = (StartDownloadEvent) appEvent;
                final List<File> files = startDownloadEvent.getFiles();
                final long sizeSelectedFiles = startDownloadEvent.getSelectedSize();
                // The selected files and their total size are passed on exactly as the event
                // provides them.
                onStartDownload(startDownloadEvent.getContentDetails(), startDownloadEvent.getSelectedDirectory(), false, files, sizeSelectedFiles);
            }
        });

        eventDispatcher.addListener(DeleteDownloadedContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                DeleteDownloadedContentEvent deleteDownloadedContent = (DeleteDownloadedContentEvent) appEvent;
                ContentInfo contentInfo = deleteDownloadedContent.getContentInfo();
                // The remove-from-computer choice comes from the event and decides how far the
                // deletion goes.
                onDeleteContentInfo(contentInfo, deleteDownloadedContent.isRemoveFromComputer());
            }
        });
        eventDispatcher.addListener(OpenDownloadedContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                OpenDownloadedContentEvent openDownloadedContent = (OpenDownloadedContentEvent) appEvent;
                ContentInfo contentInfo = openDownloadedContent.getContentInfo();
                onOpenContentInfoFolder(contentInfo);
            }
        });
        eventDispatcher.addListener(MainMenuClickEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                MainMenuClickEvent mainMenuClickEvent = (MainMenuClickEvent) appEvent;
                // Menu selection is handed over as the chosen item only.
                onMainMenuSelect(mainMenuClickEvent.getMainMenuItem());
            }
        });
        eventDispatcher.addListener(TorrentStateUpdated.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                TorrentStateUpdated torrentStateUpdated = (TorrentStateUpdated) appEvent;
                // Every torrent state update is pushed into the download info held by the client.
                updateDownloadInfo(torrentStateUpdated.getDownloadInfo());
            }
        });
        eventDispatcher.addListener(DownloadsFilterChanged.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                downloadsModelFilterChanged();
            }
        });

        eventDispatcher.addListener(PauseResumeDownloadEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                PauseResumeDownloadEvent pauseResumeDownloadEvent = (PauseResumeDownloadEvent) appEvent;
                onPauseResumeDownload(pauseResumeDownloadEvent.getDownloadInfo());
            }
        });

        eventDispatcher.addListener(RemoveDownloadEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                RemoveDownloadEvent removeDownloadEvent = (RemoveDownloadEvent) appEvent;
                onRemoveDownload(removeDownloadEvent.getDownloadInfo(), false);
            }
        });

        eventDispatcher.addListener(TorrentInitializationCompletedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                TorrentInitializationCompletedEvent torrentInitializationCompleted = (TorrentInitializationCompletedEvent) appEvent;
                onContentInitializationCompleted(torrentInitializationCompleted.getDownloadInfo());
            }
        });
        eventDispatcher.addListener(VoteEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                VoteEvent voteEvent = (VoteEvent) appEvent;
                onVote(voteEvent.getContentInfo(), voteEvent.getOwnRating());
            }
        });
        eventDispatcher.addListener(PlayContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                PlayContentEvent event = (PlayContentEvent) appEvent;
                try {
                    ContentDetails contentDetails = event.getContentDetails();
                    // Any exception here is caught below and only logged as a warning, so playback
                    // silently does not start. This includes the case where the catalog id has no
                    // download entry.
                    DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentDetails.getCatalogId());
                    final List<File> selectedFiles = downloadInfo.getSelectedFiles();
                    List<String> selectedFileNames = new LinkedList<String>();
                    LinkedList<String> chosen = new LinkedList<String>();
                    final List<String> videoFileNames = new LinkedList<String>();
                    final List<String> allFileNames = torrentClient.getAllFileNames(downloadInfo);
                    // Only base names are kept, not paths. The chooser and the selected list are
                    // compared by name alone.
                    for (String fileName : allFileNames) {
                        if (Utils.isVideoFile(fileName)) {
                            videoFileNames.add(new File(fileName).getName());
                        }
                    }
                    // A null selection means the whole download was taken, so every video file
                    // counts as selected in the chooser. An empty list is not null and leaves
                    // nothing pre-selected.
                    if (selectedFiles != null) {
                        for (File file : selectedFiles) {
                            selectedFileNames.add(file.getName());
                        }
                    } else {
                        selectedFileNames.addAll(videoFileNames);
                    }

                    // Exactly one video file is played straight away, with a null file meaning no
                    // particular file was picked. Two or more open the chooser. With none, nothing
                    // happens and no message is shown.
                    if (videoFileNames.size() == 1) {
                        onPlayContent(contentDetails, null);
                    } else if (videoFileNames.size() > 1) {
                        // The chosen list is passed in empty. The pick comes back later as a
                        // PlayChosenContentEvent, not through this call.
                        mainView.chooseFileToPlay(contentDetails, videoFileNames, selectedFileNames, chosen);
                    }
                } catch (Exception e) {
                    log.warn("Can't start streaming", e);
                }
            }
        });
        eventDispatcher.addListener(PlayChosenContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                PlayChosenContentEvent event = (PlayChosenContentEvent) appEvent;
                // The chosen file from the chooser goes to the same play method as the single-file
                // case.
                onPlayContent(event.getContentInfo(), event.getFileToPlay());
            }
        });
        eventDispatcher.addListener(ContentCommentsEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                ContentCommentsEvent contentCommentsEvent = (ContentCommentsEvent) appEvent;
                onGetComments(contentCommentsEvent.getContentInfo());
            }
        });
        eventDispatcher.addListener(SendLogsEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                SendLogsEvent newEvent = (SendLogsEvent) appEvent;
                onSendLogs(newEvent.getFile(), newEvent.getCity(), newEvent.getTheme(), newEvent.getName(), newEvent.getPhone(), newEvent.getEmail(), newEvent.getMessage(), newEvent.isInfo());
            }
        });
        eventDispatcher.addListener(AddNewUserEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Registration is only attempted while the catalog is online. Otherwise the user
                // gets a dialog and the request is dropped.
                if (model.isCatalogOnline()) {
                    AddNewUserEvent addNewUserEvent = (AddNewUserEvent) appEvent;
                    requestUserRegistrationInfo(addNewUserEvent.getDto());
                } else {
                    mainView.showInformationDialog("Сервер регистрации недоступен", "Сервер регистрации недоступен. Проверьте подключение");
                }
            }
        });

        eventDispatcher.addListener(LoginEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Login, like registration, is only sent while the catalog is online.
                if (model.isCatalogOnline()) {
                    LoginEvent loginEvent = (LoginEvent) appEvent;
                    DtoLogin dtoLogin = loginEvent.getDto();
                    requestUserLoginInfo(dtoLogin);
                } else {
                    mainView.showInformationDialog("Сервер регистрации недоступен", "Сервер регистрации недоступен. Проверьте подключение");
                }
            }
        });
        eventDispatcher.addListener(LogoutEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                requestLogout();
            }
        });

        eventDispatcher.addListener(ShowAddContentDialogEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // A user counts as logged in exactly when the model holds a non-null login.
                boolean login = model.getLogin() != null;
                if (login) {
                    ShowAddContentDialogEvent event = (ShowAddContentDialogEvent) appEvent;
                    // A fresh add dialog: no details to copy, only the type and file from the
                    // event.
                    mainView.showAddContentDialog(event.getContentType(), null, event.getFile(), model);
                } else if (!login) {
                    mainView.showInformationDialog("Необходима авторизация", "Для добавления контента необходимо авторизироваться!");
                }
            }
        });
        eventDispatcher.addListener(CopyContentDescriptionEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final CopyContentDescriptionEvent event = (CopyContentDescriptionEvent) appEvent;
                final ContentDetails contentDetails = event.getContentDetails();
                // The copy dialog is filled from existing content details and gets no file. This
                // path does not check for a login.
                mainView.showAddContentDialog(contentDetails.getContentType(), contentDetails, null, model);
            }
        });
        // ModelChangeEvent is accepted and deliberately ignored by this controller.
        eventDispatcher.addListener(ModelChangeEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
            }
        });
        eventDispatcher.addListener(GetScreenShootEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final GetScreenShootEvent getScreenShootEvent = (GetScreenShootEvent) appEvent;
                final Long imageId = getScreenShootEvent.getImageId();
                // A single screenshot id is wrapped in a one-element list, so one request path
                // serves both single images and whole thumbnail sets.
                requestImages(Arrays.asList(imageId));
            }
        });
        eventDispatcher.addListener(GetAllThumbsEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                GetAllThumbsEvent getAllThumbsEvent = (GetAllThumbsEvent) appEvent;
                ContentDetails contentDetails = getAllThumbsEvent.getContentDetails();
                List<Long> smallImageId = contentDetails.getSmalScreenShots();
                requestImages(smallImageId);
            }
        });
        eventDispatcher.addListener(UpdateAppEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                UpdateAppEvent updateAppEvent = (UpdateAppEvent) appEvent;
                final String downloadUrl = updateAppEvent.getDownloadUrl();
                final boolean needToUpdate = updateAppEvent.isNeedToUpdate();
                // The update runs on its own thread so the thread that dispatched the event is not
                // held for the whole download. The URL and flag are copied into finals first so
                // the thread can capture them.
                Thread updateAppThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateApp(downloadUrl, needToUpdate);
                    }
                });
                updateAppThread.start();
            }
        });
        eventDispatcher.addListener(AddNewFilterDownloadPanelEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                AddNewFilterDownloadPanelEvent addNewFilter = (AddNewFilterDownloadPanelEvent) appEvent;
                DownloadsModel downloadsModel = addNewFilter.getDownloadsModel();
                onAddNewFilter(downloadsModel, addNewFilter.getType());
                // The model is changed first, then the filter-changed refresh runs, so the refresh
                // sees the new filter.
                downloadsModelFilterChanged();

            }
        });
        eventDispatcher.addListener(SetFilterValueDownloadPanelEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                SetFilterValueDownloadPanelEvent selectEvent = (SetFilterValueDownloadPanelEvent) appEvent;
                DownloadsModel downloadsModel = selectEvent.getDownloadsModel();
                TagValue tagValue = selectEvent.getTagValue();
                // A null tag value means the user typed a free-form value. It is stored as a
                // custom value on a tag of the selected type instead of a predefined TagValue.
                if (tagValue == null) {
                    Tag tag = new Tag(selectEvent.getType());
                    final String customValue = selectEvent.getCustomValue();
                    tag.setCustomValue(customValue);
                    downloadsModel.getContentFilter().addTag(tag);
                } else {
                    downloadsModel.getContentFilter().addTag(new Tag(selectEvent.getType(), tagValue));
                }
                // The refresh runs after the tag is added, in both branches.
                downloadsModelFilterChanged();
            }
        });
        eventDispatcher.addListener(DeleteFilterDownloadPanelEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                DeleteFilterDownloadPanelEvent removeFilter = (DeleteFilterDownloadPanelEvent) appEvent;
                TagType tagType = removeFilter.getType();
                DownloadsModel downloadsModel = removeFilter.getDownloadsModel();
                onRemoveFilter(tagType, downloadsModel);
                // The filter is removed before the refresh, so the refresh sees the reduced
                // filter.
                downloadsModelFilterChanged();
            }
        });
        eventDispatcher.addListener(SearchDownloadPanelEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                SearchDownloadPanelEvent searchDownloadPanelEvent = (SearchDownloadPanelEvent) appEvent;
                final String value = searchDownloadPanelEvent.getValue();
                // The search is applied first. Both filter-changed and model-changed refreshes
                // then run, in that order.
                onSearchDownloadModel(value);
                downloadsModelFilterChanged();
                downloadsModelChanged();
            }
        });
        eventDispatcher.addListener(GetContentExternalDataEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                GetContentExternalDataEvent contentRatingEvent = (GetContentExternalDataEvent) appEvent;
                final Long contentId = contentRatingEvent.getContentId();
                requestContentExternalData(contentId);
            }
        });

        eventDispatcher.addListener(SendRecoveryPasswordEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final SendRecoveryPasswordEvent event = (SendRecoveryPasswordEvent) appEvent;
                final String loginOrEmail = event.getLoginOrEmail();
                final String codeWord = event.getCode();
                sendRecoveryPassword(loginOrEmail, codeWord);
            }
        });

        eventDispatcher.addListener(SendUserRecoverPasswordEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final SendUserRecoverPasswordEvent event = (SendUserRecoverPasswordEvent) appEvent;
                final String oldPassword = event.getOldPassword();
                final String newPassword = event.getNewPassword();
                sendUserChangePassword(oldPassword, newPassword);
            }
        });
        eventDispatcher.addListener(SendUserStatisticsEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                requestUserStatistics();
            }
        });
        eventDispatcher.addListener(OpenPartnerStatisticsEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                openPartnerStatistics();
            }
        });
        eventDispatcher.addListener(SendTestSpeedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                makeTestSpeed();
            }
        });
        eventDispatcher.addListener(CloseToTrayEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // CLOSE_TO_TRAY works as a one-shot flag. The tray notice is added only while the
                // property exists, and deleting it afterwards means the notice appears on the
                // first close to tray only.
                if (propertiesStorage.getProperty(ClientPropertyEnum.CLOSE_TO_TRAY) != null) {
                    MessageModel trayMessage = MessageModel.info("Приложение Obbevik было свернуто в трей", "Приложение Obbevik было свернуто в трей. Чтобы развернуть из трея дважды кликните на иконку в трее. Чтобы выйти из приложения полностью нажмите правой кнопкой мыши на иконку в трее и выберите пункт Выход.");
                    messageController.addMessage(trayMessage);
                    propertiesStorage.delProperty(ClientPropertyEnum.CLOSE_TO_TRAY);
                }
            }
        });
        eventDispatcher.addListener(ClickedDownloadButtonEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ClickedDownloadButtonEvent event = (ClickedDownloadButtonEvent) appEvent;
                final Long catalogId = event.getContentId();
                final boolean saveAs = event.isSaveAs();
                onClickedDownloadButton(catalogId, saveAs);
            }
        });
        eventDispatcher.addListener(OpenSubscriptionEditDialog.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final OpenSubscriptionEditDialog event = (OpenSubscriptionEditDialog) appEvent;
                // The subscription dialog is built on the Swing event thread through invokeLater,
                // whatever thread delivered the event.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        mainView.showAddSubscriptionDialog(model, event.getContentType(), event.getSubscription());
                    }
                });
            }
        });
        eventDispatcher.addListener(AddSubscriptionEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final AddSubscriptionEvent event = (AddSubscriptionEvent) appEvent;
                final Subscription subscription = event.getSubscription();
                // Subscriptions are checked locally against existing ones before anything is sent.
                // A duplicate only produces an error dialog.
                if (!subsriptionAlreadyExists(subscription)) {
                    DtoSubscription dto = dtoObjectFactory.createDto(subscription);
                    requestSendSubscription(dto);
                } else {
                    FirstView.createMessageDialog(frameView, "Ошибка", "Подписка с такими фильтрами уже существует");
                }
            }
        });

        eventDispatcher.addListener(DeleteSubscriptionEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final DeleteSubscriptionEvent event = (DeleteSubscriptionEvent) appEvent;
                requestDeleteSubscription(event.getIdSuscription());
            }
        });

        eventDispatcher.addListener(DeleteSubscriptionContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final DeleteSubscriptionContentEvent event = (DeleteSubscriptionContentEvent) appEvent;
                deleteSubscribedContent(event.getContentsId());
            }
        });
        eventDispatcher.addListener(ParentControlUpdateEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // The whole parental control model is saved as it stands in the model; the event
                // carries no data.
                parentControlManager.saveSettings(model.getParentalControlModel());
            }
        });
        eventDispatcher.addListener(ParentControlRestorePincodeEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ParentControlRestorePincodeEvent event = (ParentControlRestorePincodeEvent) appEvent;
                String eventPinCode = event.getNewPinCode();
                final ParentalControlModel controlModel = model.getParentalControlModel();
                // A null new pin code means the current pin code from the model is sent unchanged.
                // The email always comes from the model, never from the event.
                final String pinCode = eventPinCode == null ? controlModel.getPinCode() : eventPinCode;
                final DtoRestoreParentPincode dto = new DtoRestoreParentPincode(controlModel.getEmail(), pinCode, event.isChange());
                Message message = clientMessageFactory.getSystemCommandFactory().createRestoreParentControlPincode(dto);
                // The request goes out over the catalog session directly; this handler waits for
                // no reply.
                model.getCatalogSession().writeMessage(message);
            }
        });
        eventDispatcher.addListener(OpenURLVideoEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                OpenURLVideoEvent event = (OpenURLVideoEvent) appEvent;
                String webStreamUrl = event.getUrl();
                final ContentInfo contentInfo = event.getContentInfo();
                // The title is looked up by the tag name as written. It is trimmed before being
                // passed to the player.
                final Tag tagTitle = typeModelStorage.getTagByName(contentInfo, "Название РУС");
                // Without a stream URL the event is ignored. An IOException from starting the
                // player is only logged.
                if (webStreamUrl != null) {
                    try {
                        startIptvPlayer(webStreamUrl, tagTitle.getCustomValue().trim());
                    } catch (IOException e) {
                        log.warn("Exception openning web stream url", e);
                    }
                }
            }
        });
        eventDispatcher.addListener(ChangeUpnpParameters.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                ChangeUpnpParameters event = (ChangeUpnpParameters) appEvent;
                final boolean serviceWorks = event.isServiceWorks();
                // The new setting is stored first, then the UPnP service is started or stopped to
                // match it.
                changeUpnpParameters(serviceWorks);
                if (serviceWorks) {
                    upnpMediaService.start();
                } else {
                    upnpMediaService.stop();
                }
            }
        });
        eventDispatcher.addListener(CancelUpdateAppEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Cancelling only clears the pending update file name in the model.
                model.setUpdateFileName(null);
            }
        });
        eventDispatcher.addListener(ChangeDownloadsParameters.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ChangeDownloadsParameters changeDownloadsParameters = (ChangeDownloadsParameters) appEvent;
                String maxSimultaneous = changeDownloadsParameters.getMaxSimultaneous();
                String minSpeed = changeDownloadsParameters.getMinSpeed();
                boolean simultaneous = changeDownloadsParameters.isSimultaneous();
                // All three settings are stored as strings exactly as received. Nothing is parsed
                // or range-checked here.
                propertiesStorage.setProperty(ClientPropertyEnum.IS_SIMULTANEOUS_DOWNLOADS, String.valueOf(simultaneous));
                propertiesStorage.setProperty(ClientPropertyEnum.MAX_SIMULTANEOUS_DOWNLOADS, maxSimultaneous);
                propertiesStorage.setProperty(ClientPropertyEnum.MIN_SPEED_FOR_END_QUEUE, minSpeed);
            }
        });
        eventDispatcher.addListener(TorrentDownloadComplitedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final TorrentDownloadComplitedEvent downloadComplitedEvent = (TorrentDownloadComplitedEvent) appEvent;
                final DownloadInfo downloadInfo = downloadComplitedEvent.getDownloadInfo();
                // Both catalog controllers get the completed download, the offline one first.
                offlineCatalogController.onDownloadingComplete(downloadInfo);
                onlineCatalogController.onDownloadingComplete(downloadInfo);
            }
        });
        eventDispatcher.addListener(VoteAnswersEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final VoteAnswersEvent event = (VoteAnswersEvent) appEvent;
                // Votes are built from the voting id and the chosen answer indexes as received
                // from the event.
                DtoVotes dtoVotes = new DtoVotes();
                dtoVotes.setVotingId(event.getIdVoting());
                dtoVotes.setAnswerIndex(event.getChosenAnswers());
                onAddClientVotes(dtoVotes);
            }
        });
        eventDispatcher.addListener(ClickMainPageItem.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ClickMainPageItem event = (ClickMainPageItem) appEvent;
                // Of the main page buttons, only VOTINGS triggers a request here. Every other
                // button is ignored by this controller.
                if (NewsButtons.VOTINGS == event.getButton()) {
                    requestGetAllVotings();
                }
            }
        });

        eventDispatcher.addListener(GetIptvEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final CatalogModel iptvModel = model.getIptvModel();
                ClientContentFilter contentFilter = iptvModel.getContentFilter();
                // Both search queries are cleared and the type is forced to IPTV. This way the
                // category list request is not narrowed by an earlier search in this model.
                contentFilter.setLuceneSearchQuery(null);
                contentFilter.setSearchQuery(null);
                contentFilter.setContentType(ContentTypeEnum.IPTV);
                requestIptvCategoryList();
            }
        });

        eventDispatcher.addListener(IptvCategorySelectEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                IptvCategorySelectEvent event = (IptvCategorySelectEvent) appEvent;
                final CatalogModel iptvModel = model.getIptvModel();
                ClientContentFilter contentFilter = iptvModel.getContentFilter();
                // Choosing a category only updates the filter and the wait flags. It does not send
                // a request itself.
                contentFilter.setCategory(event.getType(), event.getIdChanal());
                iptvModel.setWaitForContentList(true);
                // The model now waits for a fresh content list, and the wait for content details
                // is reset.
                iptvModel.setWaitForContentDetails(null);
            }
        });

        eventDispatcher.addListener(LettersCategorySelectEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(final AppEvent appEvent) {
                final LettersCategorySelectEvent event = (LettersCategorySelectEvent) appEvent;
                final LetterTypeEnum lettersCategory = event.getLettersCategory();
                // The category is stored before the refresh, so the refresh lists letters from the
                // new category.
                model.getLettersModel().setCurrentCategoryLetters(lettersCategory);
                messageController.updateMessages();
            }
        });

        eventDispatcher.addListener(LetterFiltersChanged.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final LetterFiltersChanged event = (LetterFiltersChanged) appEvent;
                boolean chosenRead = event.isChosenRead();
                boolean chosenNotRead = event.isChosenNotRead();
                // The read and unread filters are applied before the refresh, which uses them.
                messageController.setFilters(chosenRead, chosenNotRead);
                messageController.updateMessages();
            }
        });

        eventDispatcher.addListener(ChangeLettersStatus.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ChangeLettersStatus event = (ChangeLettersStatus) appEvent;
                boolean read = event.isRead();
                // The status change comes first. The list refresh and the counter update follow,
                // so both reflect it.
                messageController.changeLettersStatus(read);
                messageController.updateMessages();
                messageController.updateCountMessages(0L);
            }
        });

        eventDispatcher.addListener(LetterIsShownEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final LetterIsShownEvent event = (LetterIsShownEvent) appEvent;
                final Long idLetter = event.getIdLetter();
                // A null letter id is ignored, so no status or counter update happens.
                if (idLetter != null) {
                    messageController.changeLetterStatus(idLetter);
                    messageController.updateCountMessages(0L);
                }
            }
        });

        eventDispatcher.addListener(LetterIsSavedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                MainMenuItem currentMenuItem = model.getCurrentMenuItem();
                // The letter list is refreshed only while the letters section is the current menu
                // item.
                if (currentMenuItem != null && MainMenuItem.LETTERS == currentMenuItem) {
                    messageController.updateMessages();
                }
            }
        });
    }

}
