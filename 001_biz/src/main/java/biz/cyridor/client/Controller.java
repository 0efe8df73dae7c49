/*
 * Drives the desktop client. run() initializes the local storages and sub-controllers, then
 * startApplication() connects to the catalog server, either directly or after a downloads folder
 * is chosen. Listeners registered when the bean is built turn UI, torrent and network events into
 * model changes, torrent client calls and messages written to the catalog session held in the
 * shared Model. Server replies come back later to the inner CommandController classes registered
 * under the "system" group; each checks its payload type and updates the Model, the view or a
 * sub-controller. ClientTimer tasks reschedule themselves to handle reconnects, list refreshes and
 * periodic requests.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientMessageFactory;
import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.dto.ClientStatDto;
import biz.cyridor.catalog.content.dto.DtoCategory;
import biz.cyridor.catalog.content.dto.DtoCategoryList;
import biz.cyridor.catalog.content.dto.DtoChangePassword;
import biz.cyridor.catalog.content.dto.DtoClientInfo;
import biz.cyridor.catalog.content.dto.DtoComment;
import biz.cyridor.catalog.content.dto.DtoComments;
import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentExternalData;
import biz.cyridor.catalog.content.dto.DtoContentFilter;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentInfoListResult;
import biz.cyridor.catalog.content.dto.DtoContentOwnRating;
import biz.cyridor.catalog.content.dto.DtoContentScreenshots;
import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoContentTypeVisibility;
import biz.cyridor.catalog.content.dto.DtoImageModel;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoLoginOrEmail;
import biz.cyridor.catalog.content.dto.DtoMessageRequest;
import biz.cyridor.catalog.content.dto.DtoRestoreParentPincode;
import biz.cyridor.catalog.content.dto.DtoSubscribedContent;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.dto.DtoTag;
import biz.cyridor.catalog.content.dto.DtoTagType;
import biz.cyridor.catalog.content.dto.DtoTagValueSet;
import biz.cyridor.catalog.content.dto.DtoTorrentFile;
import biz.cyridor.catalog.content.dto.DtoTorrentStatistic;
import biz.cyridor.catalog.content.dto.DtoTypeData;
import biz.cyridor.catalog.content.dto.DtoUserStatistics;
import biz.cyridor.catalog.content.model.CategoryTypeEnum;
import biz.cyridor.catalog.content.model.ContentFilterDtoFactory;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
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
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.Comment;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.catalog.persistance.registration.Login;
import biz.cyridor.catalog.persistance.user.messages.DtoMessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.catalog.persistance.version.DtoUpdateClientVersion;
import biz.cyridor.catalog.persistance.version.DtoUpdateDetails;
import biz.cyridor.catalog.persistance.version.MakeClientVersion;
import biz.cyridor.catalog.persistance.voting.AnswerOption;
import biz.cyridor.catalog.persistance.voting.DtoAnswer;
import biz.cyridor.catalog.persistance.voting.DtoVotes;
import biz.cyridor.catalog.persistance.voting.DtoVoting;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.AddCommentEvent;
import biz.cyridor.client.event.AddNewFilterDownloadPanelEvent;
import biz.cyridor.client.event.AddNewUserEvent;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.CancelUpdateAppEvent;
import biz.cyridor.client.event.ChangeDownloadsParameters;
import biz.cyridor.client.event.ChangeUpnpParameters;
import biz.cyridor.client.event.ClickedDownloadButtonEvent;
import biz.cyridor.client.event.CloseToTrayEvent;
import biz.cyridor.client.event.CloseUpdateDialogEvent;
import biz.cyridor.client.event.CommentsModelChangedEvent;
import biz.cyridor.client.event.CompliteNewUserEvent;
import biz.cyridor.client.event.ConnectedEvent;
import biz.cyridor.client.event.ContentCommentsEvent;
import biz.cyridor.client.event.CopyContentDescriptionEvent;
import biz.cyridor.client.event.DeleteDownloadedContentEvent;
import biz.cyridor.client.event.DeleteFilterDownloadPanelEvent;
import biz.cyridor.client.event.DisconnectedEvent;
import biz.cyridor.client.event.DownloadingUpdateEvent;
import biz.cyridor.client.event.DownloadsFilterChanged;
import biz.cyridor.client.event.DownloadsModelChanged;
import biz.cyridor.client.event.DownloadsModelFilterChanged;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.FilterPanelUpate;
import biz.cyridor.client.event.GetAllThumbsEvent;
import biz.cyridor.client.event.GetChangePasswordEvent;
import biz.cyridor.client.event.GetContentExternalDataEvent;
import biz.cyridor.client.event.GetIptvEvent;
import biz.cyridor.client.event.GetRecoveryPasswordEvent;
import biz.cyridor.client.event.GetScreenShootEvent;
import biz.cyridor.client.event.GetUserStatisticsEvent;
import biz.cyridor.client.event.IptvCategorySelectEvent;
import biz.cyridor.client.event.LoginEvent;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.MainMenuSelectedEvent;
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
import biz.cyridor.client.event.RemoveTorrentPreparingInfoEvent;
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
import biz.cyridor.client.event.StartTorrentClientEvent;
import biz.cyridor.client.event.TestSpeedStateEvent;
import biz.cyridor.client.event.TorrentDownloadComplitedEvent;
import biz.cyridor.client.event.TorrentInitializationCompletedEvent;
import biz.cyridor.client.event.TorrentStateUpdated;
import biz.cyridor.client.event.UpdateAppEvent;
import biz.cyridor.client.event.VoteEvent;
import biz.cyridor.client.event.VotingsListChangedEvent;
import biz.cyridor.client.event.catalog.CatalogChangedEvent;
import biz.cyridor.client.event.catalog.EventClickContentList;
import biz.cyridor.client.event.chat.ChatModelChangedEvent;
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
import biz.cyridor.client.infotest.InfoTest;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadState;
import biz.cyridor.client.model.DownloadsModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ParentalControlModel;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.model.VotingModel;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.modelstorage.ClientVisibilityStorage;
import biz.cyridor.client.persistance.ClientInfoFactory;
import biz.cyridor.client.persistance.messages.LetterTypeEnum;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlManager;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;
import biz.cyridor.client.statistic.StartupTimeAggrigator;
import biz.cyridor.client.stream.HttpStreamer;
import biz.cyridor.client.torrent.ServerSocketProvider;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.torrent.statistic.TorrentStatisticService;
import biz.cyridor.client.upnp.UpnpMediaService;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.newspage.NewsButtons;
import biz.cyridor.tools.PasswordTools;
import biz.cyridor.tools.UpdateDownloader;
import biz.cyridor.tools.ZipFactory;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.TorrentFactory;
import biz.cyridor.util.Utils;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.annotation.PostConstruct;
import javax.swing.SwingUtilities;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Handles the "system" command group from the catalog server and drives client startup through
 * run(). Each command's reply is applied to the shared Model or forwarded to the sub-controllers.
 * <p>
 * Central client controller. It turns UI and torrent events from the EventDispatcher into calls on
 * the model, the view, the torrent client and the catalog session.
 * <p>
 * Sends client requests to the catalog server over the catalog session, and turns some server
 * commands into model updates through the inner command classes. Each request method only writes a
 * message; any answer comes back as an incoming command.
 * <p>
 * Client controller; its inner command handlers turn incoming catalog and torrent
 * messages into model and view updates.
 * <p>
 * Spring component whose inner CommandController classes handle incoming server messages. Each
 * handler checks the payload type first; a payload of another type is logged or ignored and
 * changes nothing.
 */
@Component
public class Controller extends AbstractMsgObjectController implements Runnable, InstanceManager.InstanceListener {
	private static final String UTF_8 = "UTF-8";
	private static final Logger log = LoggerFactory.getLogger(Controller.class);
	/**
	 * Pause before each reconnect attempt: 10 * 1000 = 10,000 ms. registrReconnectTask schedules
	 * one attempt per disconnect, and a failed attempt calls onCatalogDisconnect again, which
	 * schedules the next one.
	 */
	private static final long RECONNECT_DELAY = 10 * 1000;
	/**
	 * Debounce window for rebuilding the downloads list. updateDownloadInfo schedules at most one
	 * rebuild per 500 ms, however many torrent state updates arrive in the meantime.
	 */
	private static final long DOWNLOADS_REFRESH_DELAY = 500;
	/**
	 * Interval of the self-rescheduling resumeUploading task: 60 * 1000 = 60,000 ms.
	 */
	private static final long RESUME_UPLOADING_DELAY = 60 * 1000;
	/**
	 * Interval of the notice cleaner: 24 * 60 * 60 * 1000 = 86,400,000 ms. The product is computed
	 * in int arithmetic and fits, since an int reaches about 2.1 billion.
	 */
	private static final long NOTICE_CLEANER_DELAY = 24 * 60 * 60 * 1000;
	/**
	 * Interval between subscription content polls, read from the subscription.update.time
	 * property. It is passed to timer.schedule in the same way as the other delays, and
	 * registrSubscriptionTask reuses it for every round.
	 */
	@Value("${subscription.update.time}")
	private long GET_SUBSCRIPTIONS_DELAY;

	/**
	 * Two view references are kept. mainView, the IView interface, receives most dialogs and
	 * choosers. frameView is passed as the owner window to FirstView.createMessageDialog.
	 */
	@Autowired
	private IView mainView;
	/**
	 * Opens the catalog connection in tryToConnect. A ClientException thrown by it is handled
	 * there as a lost connection.
	 */
	@Autowired
	private ClientHandler clientHandler;
	/**
	 * Host and port of the catalog server, read from server.address and server.port. They are
	 * passed unchanged to clientHandler.connect on every attempt, including reconnects.
	 */
	@Value("${server.address}")
	private String serverAddress;
	@Value("${server.port}")
	private Integer serverPort;
	/**
	 * Target of the multipart POST built in sendToServlet. Both the support form and the speed
	 * test report upload to it.
	 */
	@Value("${client.upload.url}")
	private String clientDataUploadUrl;
	/**
	 * Address opened in the system browser by openPartnerStatistics. It must parse as a URI, or
	 * the attempt is only logged.
	 */
	@Value("${client.partner.path}")
	private String partnerPath;
	/**
	 * URL of the file that makeTestSpeed downloads to measure speed.
	 */
	@Value("${client.test.speed.url}")
	private String testSpeedDownloadPath;
	@Autowired
	private EventDispatcher eventDispatcher;
	/**
	 * Shared client state: the catalog session, login, current menu item, catalogs and process
	 * flags. Almost every request method, listener, timer task and reply handler here reads or
	 * writes it.
	 */
	@Autowired
	private Model model;
	@Autowired
	private ClientMessageFactory clientMessageFactory;
	/**
	 * Runs all delayed work. Each ClientTimerTask is scheduled once, so every repeating job here
	 * schedules its next run from inside execute.
	 */
	@Autowired
	private ClientTimer timer;
	@Autowired
	private ContentFilterDtoFactory contentFilterFactory;
	@Autowired
	private ContentInfoFactory contentInfoFactory;
	/**
	 * Has the same type as dtoObjectFactory below. Type data, categories and tags are converted
	 * through this field, and the other conversions go through dtoObjectFactory.
	 */
	@Autowired
	private DtoObjectFactory catalogModelFactory;
	@Autowired
	private TorrentClient torrentClient;
	@Autowired
	private ClientMemoryStorage clientMemoryStorage;
	@Autowired
	private OnlineCatalogController onlineCatalogController;
	@Autowired
	private IptvController iptvController;
	@Autowired
	private OfflineCatalogController offlineCatalogController;
	@Autowired
	private ServerSocketProvider serverSocketProvider;
	@Autowired
	private HttpStreamer httpStreamer;
	@Autowired
	private DtoObjectFactory dtoObjectFactory;
	/**
	 * Filled by initClientInfo at startup, then turned into DTOs for registration, session
	 * creation and version checks.
	 */
	@Autowired
	private ClientInfo clientInfo;
	/**
	 * Taken from the current platform when the bean is constructed, not injected. It supplies the
	 * version text, the install type and the default folders.
	 */
	ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();
	@Autowired
	private ClientPropertiesStorage propertiesStorage;
	@Autowired
	private ClientVisibilityStorage clientVisibilityStorage;
	@Autowired
	private ClientInfoFactory clientInfoFactory;
	@Autowired
	private MainView frameView;
	@Autowired
	private TorrentStatisticService torrentStatisticService;
	/**
	 * Non-null while a downloads-list rebuild is pending. The task resets it to null after
	 * rebuilding, which lets the next updateDownloadInfo schedule again.
	 */
	private ScheduledFuture<?> downloadsModelRefreshTask;
	/**
	 * Path handed in through setFileToOpen. startApplication opens the add-content dialog for it
	 * when it is non-empty.
	 */
	private String fileToOpen;
	@Autowired
	private TypeModelStorage typeModelStorage;
	@Autowired
	private MessageController messageController;
	@Autowired
	private KeepAliveController keepAliveController;
	@Autowired
	private TorrentFactory torrentFactory;
	/**
	 * Non-null while a resumeUploading round is scheduled, so repeated calls do not start parallel
	 * chains.
	 */
	private ScheduledFuture<?> completeUploadingTask;
	/**
	 * Set on the first makeTestSpeed run, so the LogoutEvent listener that stops a running test is
	 * added only once for the whole process.
	 */
	private final AtomicBoolean testSpeedLogoutListenerAdded = new AtomicBoolean();
	@Autowired
	private SubscriptionsController subscriptionsController;
	@Autowired
	private SubscriptionsModel subscriptionsModel;
	@Autowired
	private ParentControlManager parentControlManager;
	@Autowired
	private UpnpMediaService upnpMediaService;

	@Autowired
	private QualityService qualityService;

	@Autowired
	private StartupTimeAggrigator startupTimeAggrigator;
	@Autowired
	private InfoTest infoTest;

	/**
	 * Registers the reply handlers of the "system" command group; each handler names the command
	 * it answers through getName. The handlers are inner instance classes, so they read this
	 * controller's injected fields when a message arrives. Those fields are only set after this
	 * constructor has finished.
	 */
	public Controller() {
		super("system");
		addCommand(new PingCommand());
		addCommand(new GetContentInfoListCommand());
		addCommand(new GetTypeDataCommand());
		addCommand(new AddContentDetailsInfoCommand());
		addCommand(new GetAllCategoryListCommand());
		addCommand(new GetCategoryListCommand());
		addCommand(new GetContentDetailsCommand());
		addCommand(new AddOwnRatingCommand());
		addCommand(new GetCommentsCommand());
		addCommand(new AddCommentCommand());
		addCommand(new ImportContentDetailsCommand());
		addCommand(new CreateClientSession());
		addCommand(new RegisterClient());
		addCommand(new CheckForUpdate());
		addCommand(new UpdateVersion());
		addCommand(new RegisterNewUser());
		addCommand(new SendTorrentStatistic());
		addCommand(new LoginCommand());
		addCommand(new LogoutCommand());
		addCommand(new AddScreenShootCommand());
		addCommand(new GetContentImagesCommand());
		addCommand(new DownloadScreenShootCommand());
		addCommand(new GetContentExternalDataCommand());
		addCommand(new GetUserMessagesCommand());
		addCommand(new GetContentSetListCommand());
		addCommand(new PasswordRecovery());
		addCommand(new GetUserStatistics());
		addCommand(new GetTorrentFile());
		addCommand(new SendSubscriptionsCommand());
		addCommand(new DeleteSubscriptionsCommand());
		addCommand(new GetSubscriptionsCommand());
		addCommand(new GetSubscribedContentListCommand());
		addCommand(new AddSubscribedContentCommand());
		addCommand(new DownloadSubscribedContentCommand());
		addCommand(new ChangingPassword());
		addCommand(new RestoreParentControlPincodeCommand());
		addCommand(new GetProgramIptvCommand());
		addCommand(new GetTypeVisibilityCommand());
		addCommand(new GetVotingsCommand());
		addCommand(new AddClientVotesCommand());
		addCommand(new GetIptvCategoryListCommand());
		addCommand(new GetIptvContentInfoListCommand());
		addCommand(new GetServerMessageCommand());
	}

	/**
	 * Startup sequence, where order matters. Old notices are cleaned and the daily cleaner starts.
	 * The torrent client and local storages are initialized before anything reads them. The
	 * install type is stored before initClientInfo parses it. The sub-controllers get their models
	 * before the view is initialized.
	 */
	@Override
	public void run() {
		try {
			deleteOldNotices();
			torrentClient.init();
			clientMemoryStorage.init();
			clientVisibilityStorage.init();
			// Must run before initClientInfo, which parses the INSTALL_TYPE property that this
			// step stores on first launch.
			sourceClientInstallInit();
			initClientInfo();
			onlineCatalogController.init(model.getOnlineCatalog());
			offlineCatalogController.init(model.getOfflineCatalog());
			iptvController.init(model.getIptvModel());
			messageController.init();
			// Schedules the first downloads-list rebuild 500 ms later, from the memory storage
			// initialized above.
			updateDownloadInfo();
			httpStreamer.init();
			// The visibility map comes from local storage here. GetTypeVisibilityCommand replaces
			// it later once the server answers.
			model.setVisibilityContentTypeMap(clientVisibilityStorage.getAllVisibility());
			mainView.init();
			// Parental control settings are loaded into the model. The ParentControlUpdateEvent
			// listener writes them back.
			ParentalControlModel parentalControlModel = parentControlManager.loadSettings();
			model.setParentalControlModel(parentalControlModel);

			// If no downloads folder is saved and choosingFolder returns false, the folder prompt
			// runs first and fires StartApplicationEvent when it is done. Otherwise the
			// application starts at once. Either way, run reaches startApplication by exactly one
			// of the two paths.
			if (propertiesStorage.getProperty(ClientPropertyEnum.DOWNLOADS_FOLDER) == null &&
					!mainView.choosingFolder()) {
				downloadFolderInit();
			} else {
				startApplication();
			}
		} catch (Exception e) {
			// Any failure above ends startup here. It is logged, startApplication is never
			// reached, and the client does not connect.
			log.error("Unable to initialize client", e);
		}
	}

	/**
	 * Second startup phase, reached from run or from the StartApplicationEvent listener. The
	 * quality filters and the repeating subscription poll are set up before the connection
	 * attempt. The pending file dialog and the UPnP service follow it.
	 */
	private void startApplication() {
		initPreferredQuality();
		registrSubscriptionTask();
		startupTimeAggrigator.started();
		messageController.updateCountMessages(0L);
		tryToConnect();
		if (fileToOpen != null && !fileToOpen.isEmpty()) {
			showAddContentDialog(fileToOpen);
		}
		initUpnpService();
		log.info("Application started. v" + resourceManager.getStringResource(ResourceEnum.VERSION_TEXT));
	}

	/**
	 * Rebuilds the quality map and reads the saved quality filter, then reapplies it to both
	 * catalogs with false, where menu selection passes true. GetTypeDataCommand calls this again
	 * once tag types arrive from the server.
	 */
	private void initPreferredQuality() {
		model.initQualityMap();
		qualityService.readQualityFilter();
		onlineCatalogController.restoreQualityFilter(false);
		offlineCatalogController.restoreQualityFilter(false);
	}

	/**
	 * Fills clientInfo with address, MAC, OS name, PC name, numeric version and install type. Each
	 * field has a fallback, so a partial environment still gives a usable record. Any Throwable is
	 * rethrown as ClientException, which run logs before abandoning startup.
	 */
	private void initClientInfo() throws ClientException {
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			// Joins the raw address bytes of the local host with dots, which gives four values for
			// an IPv4 address.
			clientInfo.setIpAddress(Utils.join(localHost.getAddress(), "."));

			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localHost);
			// Default that stays when no interface matches the local address or the interface
			// reports no hardware address.
			clientInfo.setMacAddress("unknown mac");
			if (networkInterface != null) {
				byte[] hardwareAddress = networkInterface.getHardwareAddress();
				if (hardwareAddress != null && hardwareAddress.length > 0) {
					clientInfo.setMacAddress(Utils.join(hardwareAddress, ":"));
				}
			}

			String osName = PlatformProvider.getCurrentPlatform().getOSName();
			if (osName == null || osName.trim().isEmpty()) {
				clientInfo.setOsName("unknown os");
			} else {
				clientInfo.setOsName(osName);
			}

			String pcName = PlatformProvider.getCurrentPlatform().getPCName();
			if (pcName == null || pcName.trim().isEmpty()) {
				// An empty or blank platform PC name falls back to the canonical DNS name of the
				// local host.
				clientInfo.setPcName(localHost.getCanonicalHostName());
			} else {
				clientInfo.setPcName(pcName);
			}

			// Converts the version text to a long with MakeClientVersion. CheckForUpdate and
			// versionClientInit compare versions as these longs.
			Long version = MakeClientVersion.StringToLong(resourceManager.getStringResource(ResourceEnum.VERSION_TEXT));
			clientInfo.setVersion(version);

			String strInstallType = propertiesStorage.getProperty(ClientPropertyEnum.INSTALL_TYPE);


			Integer installType = null;
			// Integer.valueOf also throws NumberFormatException for a null string. Both a missing
			// and a non-numeric INSTALL_TYPE therefore leave installType null, and startup goes
			// on.
			try {
				installType = Integer.valueOf(strInstallType);
			} catch (NumberFormatException e) {
				log.info("Exception init install type client", e);
			}
			clientInfo.setInstallType(installType);

			// Hands the filled record to the keep-alive controller.
			keepAliveController.setClientInfo(clientInfo);
		} catch (Throwable t) {
			throw new ClientException("Unable to collect client info", t);
		}
	}

	/**
	 * Starts one connection attempt, unless an update download is in progress.
	 */
	private void tryToConnect() {
		// getUpdateFile sets the update file name when an update download starts, and
		// CancelUpdateAppEvent clears it. While it is set, no connection is attempted, and pending
		// reconnects end here.
		if (model.getUpdateFileName() != null) return;
		try {
			clientHandler.connect(model.getCatalogSession(), serverAddress, serverPort);
		} catch (ClientException e) {
			// A failed connect is handled like a lost connection, which schedules another attempt
			// unless offline mode is on.
			onCatalogDisconnect();
		}
	}

	/**
	 * Runs on ConnectedEvent for the catalog session. The socket provider gets the local address
	 * of the catalog connection, the torrent client start is requested, and versionClientInit
	 * begins the handshake whose reply ends in onSessionRegister.
	 */
	private void onCatalogConnect() {
		// The local address is cast to InetSocketAddress, so the catalog connection must expose a
		// socket address.
		serverSocketProvider.setLocalAddress((InetSocketAddress) model.getCatalogSession()
				.getConnection().getLocalAddress());
		eventDispatcher.fireEvent(new StartTorrentClientEvent(this));
		versionClientInit();
		offlineCatalogController.catalogModel.fireChanged();
	}

	/**
	 * Completes the handshake; called from CreateClientSession and RegisterClient. It marks the
	 * catalog online, then requests what the online views need: type data if missing, visibility,
	 * the stored login, votings and broadcast messages. CLIENT_ID is parsed from the properties,
	 * so it must already be stored, as RegisterClient does before calling.
	 */
	private void onSessionRegister() {
		Long clientId = Long.valueOf(propertiesStorage.getProperty(ClientPropertyEnum.CLIENT_ID));
		model.setClientId(clientId);
		model.setOfflineMode(false);
		model.setCatalogOnline(true);
		keepAliveController.setClientId(clientId);
		onlineCatalogController.onCatalogConnect();
		// No current menu item means this is the first registration since start. The first menu
		// item is selected only then, so later reconnects keep the user's view.
		if (model.getCurrentMenuItem() == null) {
			boolean showActions = false;
			long currentTime = System.currentTimeMillis();
			// the actions tab is shown first only before 2014-01-15 00:00 UTC
			if (currentTime < 1389744000000L) {
				showActions = true;
			}
			// values()[0] is the first menu item in declaration order.
			onMainMenuSelect(MainMenuItem.values()[0]);
			if (showActions) {
				mainView.chooseMainTabItem(NewsButtons.ACTIONS, true);
			}

		}

		// Type data is fetched only while the type model is not ready, so reconnects skip it.
		// Visibility is requested on every registration.
		if (!model.getTypeModel().isReady()) {
			requestTypeData();
		}
		requestTypeVisibility();
		messageController.addMessage(MessageModel.catalogConnected("\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e",
				"\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e"));
		// Stored credentials trigger an automatic login. With none stored, the user stays logged
		// out.
		DtoLogin dtoLogin = getAuthDate();
		if (dtoLogin != null) {
			requestUserLoginInfo(dtoLogin);
		}
		// Resumes uploading once now. resumeUploading below starts the one-minute repeat, unless a
		// round is already scheduled.
		torrentClient.resumeUploading();
		model.getOnlineCatalog().setShowedConnectedProblem(false);
		resumeUploading();
		// Broadcast requests: all votings, and server messages newer than the last FOR_ALL_CLIENTS
		// message kept locally.
		requestGetAllVotings();
		requestServerMessages(MessageTypeEnum.FOR_ALL_CLIENTS);
	}

	/**
	 * Shared by DisconnectedEvent, failed connects and refused sessions. Offline mode null means
	 * no session has registered yet, so the method only schedules a retry. Otherwise the switch
	 * from online to offline happens once per outage, guarded by isCatalogOnline: login cleared,
	 * waits reset, notice added. Retries then continue unless offline mode is on. Finally, any
	 * view that needs the server is replaced by the offline catalog.
	 */
	private void onCatalogDisconnect() {
		// Clears the in-flight login flag, so requestUserLoginInfo accepts a login after
		// reconnecting.
		model.setWaitingLogin(false);
		if (model.getOfflineMode() == null) {
			registrReconnectTask();
		} else {
			if (model.isCatalogOnline()) {
				model.setCatalogOnline(false);
				model.setLogin(null);
				model.getOnlineCatalog().setWaitForContentList(false);
				model.getOnlineCatalog().setWaitForContentDetails(null);
				messageController.addMessage(MessageModel.catalogDisconected("\u041e\u0442\u0441\u0443\u0441\u0442\u0432\u0443\u0435\u0442 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c",
						"\u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443"));
				offlineCatalogController.catalogModel.fireChanged();
			}
			if (!model.getOfflineMode()) {
				registrReconnectTask();
			}
		}
		MainMenuItem currentMenuItem = model.getCurrentMenuItem();
		// No menu item, or any of these four server-backed items, switches to the offline catalog.
		// Every other item stays as it is.
		if (currentMenuItem == null || currentMenuItem == MainMenuItem.ONLINE_CATALOG
				|| currentMenuItem == MainMenuItem.MAIN_PAGE
				|| currentMenuItem == MainMenuItem.CHAT
				|| currentMenuItem == MainMenuItem.IPTV) {
			eventDispatcher.fireEvent(new MainMenuClickEvent(this, MainMenuItem.OFFLINE_CATALOG));
		}
	}

	/**
	 * One-shot retry. The chain goes on because a failed tryToConnect calls onCatalogDisconnect,
	 * which schedules the next attempt RECONNECT_DELAY later.
	 */
	private void registrReconnectTask() {
		timer.schedule(new ClientTimerTask() {
			@Override
			protected void execute() {
				tryToConnect();
			}
		}, RECONNECT_DELAY);
	}


	/**
	 * Reply to requestComments. It replaces, rather than extends, the stored comments of the
	 * content named in the DTO, then notifies listeners with the whole storage.
	 */
	public class GetCommentsCommand implements CommandController {
		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoComments) {
				DtoComments dtoComments = (DtoComments) message.getCommandValue();
				// Clearing first keeps a repeated request from duplicating comments.
				// AddCommentCommand appends single comments instead.
				model.getCommentsStorage().clean(dtoComments.getContentId());
				model.getCommentsStorage().addComments(
						dtoObjectFactory.createBeanCommentsList(dtoComments.getCommentList()));
				eventDispatcher.fireEvent(new CommentsModelChangedEvent(model.getCommentsStorage()));
			}
			return RESPONSE_WONT_SEND;
		}

		@Override
		public String getName() {
			return "GET_CONTENT_COMMENTS";
		}
	}

	public class AddScreenShootCommand implements CommandController {

		/**
		 * Reply to sendScreenshoot; it only logs. An "ok" status means the upload succeeded; any
		 * other status logs the command value.
		 */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getResponseStatus().equals("ok")) {
				// загрузка скрина завершена
				log.info("ScreenShoot loading complite");
			} else {
				log.warn(message.getCommandValue().toString());
			}
			return null;
		}

		public String getName() {
			return "ADD_CONTENT_SCREENSHOOT";
		}
	}

    /**
     * Регистрация слушателей евентов от кнопок и иных частей интерфейса
     */
    @PostConstruct
    public void registerUIListeners() {
        // Listeners registered once, after injection, through @PostConstruct. Each one casts the
        // event to the class it was registered for and mostly hands the event's fields to a method
        // of this class.
        eventDispatcher.addListener(StartApplicationEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Fired by downloadFolderInit once the user has picked or declined a folder.
                startApplication();
            }
        });

        eventDispatcher.addListener(NewContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                NewContentEvent newContentEvent = (NewContentEvent) appEvent;
                try {
                    // true makes torrent creation asynchronous. Exceptions are caught and logged
                    // here instead of reaching the dispatcher.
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
                // false marks the download as started from the catalog, not from an imported
                // torrent file.
                onStartDownload(startDownloadEvent.getContentDetails(), startDownloadEvent.getSelectedDirectory(), false, files, sizeSelectedFiles);
            }
        });

        eventDispatcher.addListener(DeleteDownloadedContentEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                DeleteDownloadedContentEvent deleteDownloadedContent = (DeleteDownloadedContentEvent) appEvent;
                ContentInfo contentInfo = deleteDownloadedContent.getContentInfo();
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
                onMainMenuSelect(mainMenuClickEvent.getMainMenuItem());
            }
        });
        eventDispatcher.addListener(TorrentStateUpdated.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                TorrentStateUpdated torrentStateUpdated = (TorrentStateUpdated) appEvent;
                // The updated DownloadInfo is not used. Any torrent state change just schedules a
                // debounced rebuild of the whole list.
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
                    // The download is looked up by catalog id, so only content with a download
                    // entry can play. Without one, the calls below throw and the catch logs the
                    // failure.
                    DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentDetails.getCatalogId());
                    final List<File> selectedFiles = downloadInfo.getSelectedFiles();
                    List<String> selectedFileNames = new LinkedList<String>();
                    LinkedList<String> chosen = new LinkedList<String>();
                    final List<String> videoFileNames = new LinkedList<String>();
                    final List<String> allFileNames = torrentClient.getAllFileNames(downloadInfo);
                    // Example: with files a/ep1.mkv, a/ep2.mkv and a/info.txt, and if
                    // Utils.isVideoFile accepts only the two .mkv names, videoFileNames becomes
                    // [ep1.mkv, ep2.mkv] and the chooser opens.
                    for (String fileName : allFileNames) {
                        if (Utils.isVideoFile(fileName)) {
                            videoFileNames.add(new File(fileName).getName());
                        }
                    }
                    // Without a file selection, every video counts as selected, and those names go
                    // to the chooser as the selected list.
                    if (selectedFiles != null) {
                        for (File file : selectedFiles) {
                            selectedFileNames.add(file.getName());
                        }
                    } else {
                        selectedFileNames.addAll(videoFileNames);
                    }

                    // A single video plays directly, with a null name meaning the first video
                    // found. With no videos, nothing happens.
                    if (videoFileNames.size() == 1) {
                        onPlayContent(contentDetails, null);
                    } else if (videoFileNames.size() > 1) {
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
                // Forwards the form fields. The final flag decides whether logs, databases and
                // infotest data are bundled; see makeArchive.
                onSendLogs(newEvent.getFile(), newEvent.getCity(), newEvent.getTheme(), newEvent.getName(), newEvent.getPhone(), newEvent.getEmail(), newEvent.getMessage(), newEvent.isInfo());
            }
        });
        eventDispatcher.addListener(AddNewUserEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                // Registration needs a live catalog session. Offline, only a dialog is shown and
                // nothing is sent.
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
                // Same online check as registration. requestUserLoginInfo may still drop the login
                // if one is already in flight.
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
                // Adding content needs a logged-in user, because onAddContentInfo takes the author
                // tag from the login.
                boolean login = model.getLogin() != null;
                if (login) {
                    ShowAddContentDialogEvent event = (ShowAddContentDialogEvent) appEvent;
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
                // Opens the add dialog prefilled from existing details, with no source file.
                mainView.showAddContentDialog(contentDetails.getContentType(), contentDetails, null, model);
            }
        });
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
                // A single full-size image is requested. GetContentImagesCommand handles one image
                // per reply.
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
                // The update download runs until it finishes or is cancelled, and ends the process
                // on success. It therefore gets its own thread instead of running on the
                // dispatcher's.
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
                // Adds a filter tag of the chosen type with a default value; see onAddNewFilter.
                onAddNewFilter(downloadsModel, addNewFilter.getType());
                downloadsModelFilterChanged();

            }
        });
        eventDispatcher.addListener(SetFilterValueDownloadPanelEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                SetFilterValueDownloadPanelEvent selectEvent = (SetFilterValueDownloadPanelEvent) appEvent;
                DownloadsModel downloadsModel = selectEvent.getDownloadsModel();
                TagValue tagValue = selectEvent.getTagValue();
                // No predefined value means the user typed free text, which is stored as the tag's
                // custom value. Otherwise the chosen value is used.
                if (tagValue == null) {
                    Tag tag = new Tag(selectEvent.getType());
                    final String customValue = selectEvent.getCustomValue();
                    tag.setCustomValue(customValue);
                    downloadsModel.getContentFilter().addTag(tag);
                } else {
                    downloadsModel.getContentFilter().addTag(new Tag(selectEvent.getType(), tagValue));
                }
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
                downloadsModelFilterChanged();
            }
        });
        eventDispatcher.addListener(SearchDownloadPanelEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                SearchDownloadPanelEvent searchDownloadPanelEvent = (SearchDownloadPanelEvent) appEvent;
                final String value = searchDownloadPanelEvent.getValue();
                // Only the query changes here. downloadsModelFilterChanged rebuilds the list, and
                // downloadsModelChanged tells the views.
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
                // The PasswordRecovery reply fires GetRecoveryPasswordEvent with the server's
                // text.
                sendRecoveryPassword(loginOrEmail, codeWord);
            }
        });

        eventDispatcher.addListener(SendUserRecoverPasswordEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final SendUserRecoverPasswordEvent event = (SendUserRecoverPasswordEvent) appEvent;
                final String oldPassword = event.getOldPassword();
                final String newPassword = event.getNewPassword();
                // The new password waits in the model until the USER_CHANGE_PASSWORD reply
                // arrives.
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
                // The property acts as a one-time marker. The tray notice appears on the first
                // close while it is set, and the property is then deleted, so later closes show
                // nothing.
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
                // Only requests the torrent file. GetTorrentFile starts the download, or asks the
                // user, when the file arrives.
                onClickedDownloadButton(catalogId, saveAs);
            }
        });
        eventDispatcher.addListener(OpenSubscriptionEditDialog.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final OpenSubscriptionEditDialog event = (OpenSubscriptionEditDialog) appEvent;
                // The dialog opens later, on the Swing event thread.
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
                // Duplicates are rejected locally before anything is sent. The SEND_SUBSCRIPTION
                // reply adds the stored subscription to the model.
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
                // The model entry is removed only when the DELETE_SUBSCRIPTION reply returns the
                // id.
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
                // Saves whatever the parental control model holds now; the settings dialog changes
                // the model before firing this event.
                parentControlManager.saveSettings(model.getParentalControlModel());
            }
        });
        eventDispatcher.addListener(ParentControlRestorePincodeEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ParentControlRestorePincodeEvent event = (ParentControlRestorePincodeEvent) appEvent;
                String eventPinCode = event.getNewPinCode();
                final ParentalControlModel controlModel = model.getParentalControlModel();
                // With no new PIN in the event, the current PIN is sent, together with the event's
                // change flag. The RESTORE_PARENT_CONTROL_PINCODE reply shows a notice.
                final String pinCode = eventPinCode == null ? controlModel.getPinCode() : eventPinCode;
                final DtoRestoreParentPincode dto = new DtoRestoreParentPincode(controlModel.getEmail(), pinCode, event.isChange());
                Message message = clientMessageFactory.getSystemCommandFactory().createRestoreParentControlPincode(dto);
                model.getCatalogSession().writeMessage(message);
            }
        });
        eventDispatcher.addListener(OpenURLVideoEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                OpenURLVideoEvent event = (OpenURLVideoEvent) appEvent;
                String webStreamUrl = event.getUrl();
                final ContentInfo contentInfo = event.getContentInfo();
                // The player window title comes from a tag looked up by its name; its custom value
                // is trimmed.
                final Tag tagTitle = typeModelStorage.getTagByName(contentInfo, "Название РУС");
                // A null URL opens nothing.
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
                // The choice is stored as "1" or "0" before the service is started or stopped.
                // initUpnpService reads it at the next start.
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
                // Clearing the update file name stops the updateApp loop before its next range and
                // lets tryToConnect run again.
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
                // The three settings are stored as strings, exactly as they arrive from the
                // dialog.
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
                // Both catalog controllers are told, the offline one first.
                offlineCatalogController.onDownloadingComplete(downloadInfo);
                onlineCatalogController.onDownloadingComplete(downloadInfo);
            }
        });
        eventDispatcher.addListener(VoteAnswersEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final VoteAnswersEvent event = (VoteAnswersEvent) appEvent;
                DtoVotes dtoVotes = new DtoVotes();
                // The ADD_CLIENT_VOTE reply carries the updated answer counts, which
                // AddClientVotesCommand applies.
                dtoVotes.setVotingId(event.getIdVoting());
                dtoVotes.setAnswerIndex(event.getChosenAnswers());
                onAddClientVotes(dtoVotes);
            }
        });
        eventDispatcher.addListener(ClickMainPageItem.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ClickMainPageItem event = (ClickMainPageItem) appEvent;
                // Votings are fetched again each time the votings item of the main page is
                // clicked.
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
                // Opening IPTV clears both search queries and fixes the content type before
                // categories are requested. GetIptvCategoryListCommand handles the reply.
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
                // Sets the category, marks a new list as awaited and clears any awaited details.
                // This listener sends nothing to the server.
                contentFilter.setCategory(event.getType(), event.getIdChanal());
                iptvModel.setWaitForContentList(true);
                iptvModel.setWaitForContentDetails(null);
            }
        });

        eventDispatcher.addListener(LettersCategorySelectEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(final AppEvent appEvent) {
                final LettersCategorySelectEvent event = (LettersCategorySelectEvent) appEvent;
                final LetterTypeEnum lettersCategory = event.getLettersCategory();
                // The letter listeners change a filter or status in messageController, then redraw
                // the letter list. Status changes also refresh the unread count.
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
                messageController.setFilters(chosenRead, chosenNotRead);
                messageController.updateMessages();
            }
        });

        eventDispatcher.addListener(ChangeLettersStatus.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                final ChangeLettersStatus event = (ChangeLettersStatus) appEvent;
                boolean read = event.isRead();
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
                // A null letter id is ignored.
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
                // Saving a letter redraws the list only while the letters view is open.
                if (currentMenuItem != null && MainMenuItem.LETTERS == currentMenuItem) {
                    messageController.updateMessages();
                }
            }
        });
    }

    /**
     * Network listeners. Sessions other than CatalogSession are ignored. Connect and disconnect
     * both end with model.fireChanged, so views redraw after the state has changed.
     */
    @PostConstruct
    public void registerNetListeners() {
        eventDispatcher.addListener(DisconnectedEvent.class, new AppEventListener() {
            @Override
            public void handleAppEvent(AppEvent appEvent) {
                DisconnectedEvent disconnectedEvent = (DisconnectedEvent) appEvent;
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
                // The AddCommentCommand reply appends the stored comment.
                sendAddCommentCommand(addCommentEvent.getContentId(), addCommentEvent.getTextComment());
            }
        });
    }

    /**
     * Opens the partner statistics page in the system browser. Nothing happens where
     * java.awt.Desktop is unsupported, and an invalid URI or browser failure is only logged.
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
        // A null code sends no code. A non-null code must be digits, or Integer.valueOf throws
        // NumberFormatException before anything is sent.
        dto.setCode(codeWord == null ? null : Integer.valueOf(codeWord));

        Message message = clientMessageFactory.getSystemCommandFactory().sendRecoveryPassword(dto);
        model.getCatalogSession().writeMessage(message);
    }

    protected void sendUserChangePassword(String oldPassword, String newPassword) {
        DtoChangePassword dto = new DtoChangePassword();
        dto.setOldPassword(oldPassword);
        dto.setNewPassword(newPassword);
        // Kept so saveNewPassword can store it once the server confirms. ChangingPassword clears
        // it after every reply.
        model.setNewPassword(newPassword);

        Message message = clientMessageFactory.getSystemCommandFactory().sendUserChangePassword(dto);
        model.getCatalogSession().writeMessage(message);
    }

    /**
     * The request methods below share one pattern: build the message with the system command
     * factory and write it to the catalog session. None of them waits; the reply arrives at the
     * handler whose getName matches.
     */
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

    public void requestCategoryList(ContentTypeEnum contentType) {
        String searchQuery = model.getOnlineCatalog().getContentFilter().getSearchQuery();
        // Skipped while a search query is active on the online catalog, so categories and counts
        // stay unchanged during a search. The content type is sent as its enum ordinal.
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
        // The current online filter, converted to a DTO, selects the page.
        // GetContentInfoListCommand handles the reply.
        ClientContentFilter contentFilter = model.getOnlineCatalog().getContentFilter();
        DtoContentFilter filterDto = contentFilterFactory.createDto(contentFilter);
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentInfoListCommand(filterDto);
        model.getCatalogSession().writeMessage(message);
    }

    public void requestIptvContent() {
        ClientContentFilter contentFilter = model.getIptvModel().getContentFilter();
        // Sets the IPTV type on the filter every time, whatever it held before.
        contentFilter.setContentType(ContentTypeEnum.IPTV);
        DtoContentFilter filterDto = contentFilterFactory.createDto(contentFilter);
        Message message = clientMessageFactory.getSystemCommandFactory().createGetIptvContentInfoListCommand(filterDto);
        model.getCatalogSession().writeMessage(message);
    }

    /**
     * Marks the details as awaited and fires a change before sending, so the view can show the
     * wait. GetContentDetailsCommand stores the result or clears the wait. A null argument does
     * nothing.
     */
    public void requestContentDetails(ContentInfo contentInfo) {
        if (contentInfo != null) {
            model.getOnlineCatalog().setWaitForContentDetails(contentInfo.getCatalogId());
            model.getOnlineCatalog().fireChanged();

            Message message = clientMessageFactory.getSystemCommandFactory().createGetContentDetailsCommand(contentInfo);
            model.getCatalogSession().writeMessage(message);
        }
    }

    /**
     * Same pattern for an IPTV channel's program, answered by GetProgramIptvCommand.
     */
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

    /**
     * Sends the full client description without an id. The REGISTR_CLIENT reply carries the new
     * id.
     */
    protected void registerClient() {
        DtoClientInfo dtoClientInfo = clientInfoFactory.createDto(clientInfo);

        Message message = clientMessageFactory.getSystemCommandFactory().createRegistrClient(dtoClientInfo);
        model.getCatalogSession().writeMessage(message);
    }

    /**
     * Publishes local content. It tags the current user as author, builds a torrent from the file
     * or directory, saves the item to the offline catalog, creates its download entry and hands it
     * to the torrent client. model.getLogin() must be non-null. A null source file is logged and
     * ends the call.
     */
    public void onAddContentInfo(ContentDetails contentInfo, File sourceFile, List<ContentScreenshots> screenShots, boolean async) {
        if (sourceFile == null) {
            log.error("Contents file is null");
            return;
        }

        setTagTypeAuthor(contentInfo);

        String author = model.getLogin().getLogin();

        List<File> selectedFiles = null;
        // For a directory, every file below it at any depth is listed explicitly. For a single
        // file, the selection stays null.
        if (sourceFile.isDirectory()) {
            selectedFiles = new ArrayList<File>();

            addFileRec(selectedFiles, sourceFile);
        }

        try {
            // If building the torrent fails, the failure is logged and processing continues,
            // leaving the details without torrent bytes.
            ITorrent torrent = torrentFactory.createTmpFile(sourceFile, selectedFiles, new URI("test_url"), "");
            contentInfo.setTorrentFile(torrent.getEncoded());
        } catch (Exception e) {
            log.warn("Contents file is null", e);
        }

        offlineCatalogController.addContentInfo(contentInfo, screenShots);

        // The download entry's folder is the parent of the source file or directory.
        DownloadInfo downloadInfo = clientMemoryStorage.createDownloadInfo(contentInfo, sourceFile.getParent(), null);

        torrentClient.createTorrentForAnounse(downloadInfo, sourceFile, author, async);
    }

    /**
     * Depth-first walk that adds only regular files; directories themselves are not added.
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

    /**
     * Copies a .torrent file's bytes into the details. The array is sized from the file length
     * cast to int and filled by readFully, so it holds the whole file when the read succeeds.
     */
    private void onImportExternalContent(ContentDetails contentInfo, File sourceFile) {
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
            // the download finds its torrent by the info hash
            torrentClient.fillInfoHash(contentInfo);
            // true marks the download as external, which also makes onStartDownload persist the
            // details. No directory, selection or size is given, so the default folder and the
            // size tag are used.
            onStartDownload(contentInfo, null, true, null, 0);
        }
    }

    /**
     * Add-content path that takes an explicit file collection. The first non-directory .torrent
     * entry diverts to onImportExternalContent and ends processing. Otherwise the torrent covers
     * the given files inside the first file's folder, and the download entry sits one level above
     * that folder. Example: /data/show/ep1.mkv gives parentFile /data/show and download folder
     * /data.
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

        // The collection must not be empty, since iterator().next() throws NoSuchElementException
        // on an empty one.
        File parentFile = sourceFile.iterator().next().getParentFile();

        String author = model.getLogin().getLogin();

        offlineCatalogController.addContentInfo(contentInfo, screenShots);

        DownloadInfo downloadInfo = clientMemoryStorage.createDownloadInfo(contentInfo, parentFile.getParent(), null);

        torrentClient.createTorrentForAnounse(downloadInfo, parentFile, new ArrayList<File>(sourceFile), author, seedInfinitely);
    }

    /**
     * Called when torrent creation completes. Local storage is updated in every case, but the
     * catalog is told only when a user is logged in. Screenshots are removed from the DTO;
     * AddContentDetailsInfoCommand sends them separately once the catalog id is known.
     */
    protected void onContentInitializationCompleted(DownloadInfo downloadInfo) {

        DtoContentDetails dto = contentInfoFactory.createDto(downloadInfo.getContentDetails());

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

    /**
     * Computes the info hash first when the details lack it.
     */
    protected void requestImportContent(ContentDetails contentInfo) {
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

    /**
     * Sent by versionClientInit when the stored version differs from the code version. The
     * UpdateVersion reply stores the version and opens the session.
     */
    protected void sendUpdatedClientVersion(Long clientId, Long clientVersion) {
        DtoUpdateClientVersion dto = new DtoUpdateClientVersion();
        dto.setClientId(clientId);
        dto.setClientVersion(clientVersion);

        Message message = clientMessageFactory.getSystemCommandFactory().createUpdateClientVersion(dto);
        model.getCatalogSession().writeMessage(message);
    }

    public void onUpdateTorrentTrafficStat(Long statTime, List<DtoTorrentStatistic> dtos) {
        // statTime is not part of the message. The Long returned in the
        // UPDATE_TORRENT_TRAFFIC_STAT reply is what SendTorrentStatistic uses to delete sent rows.
        Message message = clientMessageFactory.getSystemCommandFactory().createUpdateTorrentTrafficStat(dtos);
        model.getCatalogSession().writeMessage(message);
    }

    public void requestUserRegistrationInfo(DtoUser dto) {
        Message message;
        message = clientMessageFactory.getSystemCommandFactory().createRegisterNewUser(dto);

        model.getCatalogSession().writeMessage(message);
    }

    /**
     * synchronized together with the waiting flag allows only one login in flight; a second call
     * while waiting is dropped without notice. LoginCommand, requestLogout and onCatalogDisconnect
     * clear the flag.
     */
    public synchronized void requestUserLoginInfo(DtoLogin dto) {
        if (!model.isWaitingLogin()) {
            model.setWaitingLogin(true);

            Message message = clientMessageFactory.getSystemCommandFactory().createLogin(dto);

            model.getCatalogSession().writeMessage(message);
        }
    }

    public void requestLogout() {
        // Clears the flag first, so a new login is accepted even before the logout reply arrives.
        model.setWaitingLogin(false);

        Message message = clientMessageFactory.getSystemCommandFactory().createLogout();

        model.getCatalogSession().writeMessage(message);
    }

    public void sendScreenshoot(DtoContentScreenshots dto) {
        Message message = clientMessageFactory.getSystemCommandFactory().createAddContentScreenshoot(dto);
        model.getCatalogSession().writeMessage(message);
    }

    /**
     * Ids of the images to fetch. Each image comes back through GetContentImagesCommand.
     */
    private void requestImages(List<Long> smallImageId) {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentImages(smallImageId);
        model.getCatalogSession().writeMessage(message);
    }

    public void onDownloadScreenshoot(Long contentId) {
        // The DownloadScreenShootCommand reply stores the screenshots under the local id of the
        // download.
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
     * Answer to a ping; only logged at debug level.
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
     * Converts each list entry with the current type model. The page then goes to
     * onlineCatalogController with its offset, total amount and the content id to select.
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

                onlineCatalogController.processContent(contentResult.getOffset(), contentResult.getAmount(), contentInfos, contentResult.getContentId());
            }
            else {
                log.warn("Unexpected command value: " + message.getCommandValue());
            }

            // Cleared after every reply, unexpected payloads included, so the view stops waiting
            // either way.
            model.getOnlineCatalog().setWaitForContentList(false);

            return RESPONSE_WONT_SEND;
        }

        @Override
        public String getName() {
            return "GET_CONTENT_INFO_LIST";
        }
    }

    /**
     * Handles the IPTV content list response.
     */
    public class GetIptvContentInfoListCommand implements CommandController {

        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            // Same conversion as the online list, but the IPTV model is updated directly here. The
            // total goes into the filter, and the page is added at its offset.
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
                final ClientContentFilter contentFilter = iptvModel.getContentFilter();
                final int amount = contentResult.getAmount();
                contentFilter.setTotal(amount);
                final int offset = contentResult.getOffset();
                iptvModel.addContent(offset, contentInfos);
                final Long contentId = contentResult.getContentId();
                // A content id in the result selects that channel by firing EventClickContentList
                // and keeps the page offset. Clearing the filter's content id stops later pages
                // from selecting it again.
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

            // A valid reply adds the details to the online catalog and marks them as the requested
            // ones. Anything else only clears the wait.
            if (message.getCommandValue() instanceof DtoContentDetails) {
                final ClientTypeModel typeModel = model.getTypeModel();
                final DtoContentDetails dtoContentDetails = (DtoContentDetails) message.getCommandValue();
                final ContentDetails contentDetails = contentInfoFactory.createDetailsBean(typeModel, dtoContentDetails);
                setRequestedContent(contentDetails);
            } else {
                log.warn("Unexpected command value: " + message.getCommandValue());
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

            // Value sets are stored first, so the type model already holds them when tag types are
            // built from it. initPreferredQuality then runs again with the new types.
            if (message.getCommandValue() instanceof DtoTypeData) {
                final DtoTypeData dtoTypeData = (DtoTypeData) message.getCommandValue();
                final ClientTypeModel typeModel = model.getTypeModel();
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

            // The cast is unchecked: elements are taken to be DtoTag, and any other element type
            // throws ClassCastException inside the loop.
            if (message.getCommandValue() instanceof Collection) {
                @SuppressWarnings("unchecked")
                final Collection<DtoTag> list = (Collection<DtoTag>) message.getCommandValue();
                final ArrayList<Tag> tags = new ArrayList<>(list.size());
                final ClientTypeModel typeModel = model.getTypeModel();
                for (DtoTag dtoTag : list) {
                    tags.add(catalogModelFactory.createBean(typeModel, dtoTag));
                }
                // The category list is replaced as a whole, not merged.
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
                // With the quality filter on and no search, totals are withheld: countAll stays
                // null and every category count is 0. Otherwise the server's numbers are used.
                // Example: quality on with search "" gives null and zeros; quality on with search
                // "x" gives the server's counts.
                final boolean qualityFilter = contentFilter.isQualityFilter();
                final String searchQuery = contentFilter.getSearchQuery();
                Long countAll = null;
                if (!qualityFilter || !(searchQuery == null || searchQuery.isEmpty())) {
                    countAll =  dtoCategoryList.getCountAll();
                }

                onlineCatalog.setCountAll(countAll);

                final ArrayList<Tag> tags = new ArrayList<>(list.size());
                final ClientTypeModel typeModel = model.getTypeModel();
                final Long customCategoryId = contentFilter.getCustomCategoryId();
                final CategoryTypeEnum categoryType = contentFilter.getCategoryType();
                // True when the filter points at a custom category id. It turns false as soon as a
                // returned tag has no value or carries that id. Example: filter on custom id 7,
                // and tags with value ids 3 and 5 only, so it stays true and the filter falls back
                // to ALL. A tag with id 7 keeps the selection.
                boolean hiddenCategory = CategoryTypeEnum.CUSTOM == categoryType && customCategoryId != null;
                // Counts are rebuilt from scratch for each reply.
                onlineCatalog.clearContentCount();
                for (final DtoCategory dtoCategory : list) {
                    final DtoTag dtoTag = dtoCategory.getTag();
                    final Tag tagBean = catalogModelFactory.createBean(typeModel, dtoTag);
                    tags.add(tagBean);
                    final TagValue tagValue = tagBean.getTagValue();
                    if (hiddenCategory && (tagValue == null || tagValue.getId().equals(customCategoryId))) {
                        hiddenCategory = false;
                    }
                    Long count = null;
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
                // IPTV shows a total only during a search. Its per-category counts are always
                // null.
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
                    iptvModel.setContentCountByCategory(tagBean, null);
                }

                iptvModel.setCategories(tags);

                // Only a reply that finds no category type chooses ALL. A type that is already set
                // is kept.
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

            // Replaces the content set list, then lets the online controller choose the content
            // category from it.
            if (message.getCommandValue() instanceof Collection) {
                @SuppressWarnings("unchecked")
                final Collection<DtoContentSet> list = (Collection<DtoContentSet>) message.getCommandValue();
                final ArrayList<ContentSet> tags = new ArrayList<>(list.size());
                final CatalogModel onlineCatalog = model.getOnlineCatalog();
                for (DtoContentSet dtoContentSet : list) {
                    tags.add(dtoObjectFactory.createBean(dtoContentSet));
                }
                onlineCatalog.setContentSetList(tags);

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

            // Success means the catalog accepted the new torrent. The reply is matched to the
            // local download by local id, the catalog's torrent info is merged in and saved, and
            // each stored screenshot is sent with the new catalog id. The torrent client is told
            // the torrent is announced, and the torrent bytes are dropped from memory. Any failure
            // is rethrown as ServerException.
            if (message.getCommandValue() instanceof DtoContentDetails) {
                try {
                    final DtoContentDetails dtoContentDetails = (DtoContentDetails) message.getCommandValue();
                    final ContentDetails contentDetails = contentInfoFactory.createDetailsBean(
                        model.getTypeModel(), dtoContentDetails);
                    final DownloadInfo downloadInfo = clientMemoryStorage
                        .getDownloadInfoByContentInfoId(contentDetails.getLocalId());
                    downloadInfo.getContentDetails().updateTorrentInfo(contentDetails);
                    clientMemoryStorage.updateContentInfo(downloadInfo.getContentDetails());
                    clientMemoryStorage.updateDownloadInfo(downloadInfo);

                    final List<ContentScreenshots> listScreen =
                        clientMemoryStorage.getScreenshoots(contentDetails.getLocalId());
                    final List<DtoContentScreenshots> listDto =
                        dtoObjectFactory.createDtoContentScreenshotsList(listScreen);
                    for (final DtoContentScreenshots dtoContentScreenshots : listDto) {
                        dtoContentScreenshots.setContentId(contentDetails.getCatalogId());
                        sendScreenshoot(dtoContentScreenshots);
                    }

                    torrentClient.torrentAnounsed(downloadInfo);
                    downloadInfo.getContentDetails().setTorrentFile(null);

                    messageController.addMessage(MessageModel.info("Раздача успешно создана!",
                        "Вы успешно создали раздачу! В скором времени она будет доступна в каталоге."));
                    eventDispatcher.fireEvent(new RemoveTorrentPreparingInfoEvent(this, downloadInfo.getId()));
                } catch (Exception e) {
                    log.error("Error on process annonced torrent", e);
                    throw new ServerException(e.getMessage());
                }
            } else {
                // Failure replies are recognized by their text. The catalogs-offline text shows a
                // notice and returns early. A "localId=<n> and infohash" text removes the local
                // item together with its files. An error containing "already exists" shows a
                // dialog. A missing-tracker text only removes the preparing panel.
                final String commandValue = message.getCommandValue().toString();
                log.warn("Unexpected command value: " + commandValue);
                if ("Not all catalogs are online, we can't process this operation".equals(commandValue)) {
                    FirstView.createMessageDialog(frameView, "Уведомление",
                        "Добавление раздач временно недоступно. Попробуйте повторить через 20 минут.");
                    return null;
                }
                if (commandValue.contains("localId=")) {
                    // Example: "... localId=17 and infohash abc" splits to "17 and infohash abc",
                    // then to "17", giving local id 17.
                    final Long localId = new Long(new String(commandValue.split("localId=")[1])
                        .split(" and infohash")[0]);
                    final DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(localId);
                    if (downloadInfo != null) {
                        onDeleteContentInfo(downloadInfo.getContentDetails(), true);
                    }
                }
                if ("error".equals(message.getResponseStatus()) && commandValue.contains("already exists")) {
                    mainView.showInformationDialog("Раздача не добавлена",
                        "Уже имеется раздача с такими же данными");
                }
                if (commandValue.contains("NO TRACKER server found. ContentLocalId=")) {
                    // Example: a text ending in "ContentLocalId=23" gives 23; the number must be
                    // the last thing in the text.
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
     * Reply to requestImportContent. A details payload needs no action here; anything else is
     * logged.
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

            // Only the catalogs-offline string is acted on, by showing a notice. Any other reply
            // is ignored.
            if (message.getCommandValue() instanceof String) {
                final String value = (String) message.getCommandValue();
                if ("Not all catalogs are online, we can't process this operation".equals(value)) {
                    FirstView.createMessageDialog(frameView, "Уведомление",
                        "Оценивание раздач временно недоступно. Попробуйте повторить через 20 минут.");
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

	/**
	 * Session reply. An ok status with a non-empty String is a refusal: it is handled as a
	 * disconnect, and its text is shown once, until onSessionRegister resets the shown flag. Any
	 * other ok reply completes the session. A status other than ok makes the client register again
	 * through registerClient.
	 */
	public class CreateClientSession implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if ("ok".equals(message.getResponseStatus())) {
				if (message.getCommandValue() instanceof String && !((String)message.getCommandValue()).isEmpty()) {
					String commandValue = (String)message.getCommandValue();
					onCatalogDisconnect();
					if (!model.getOnlineCatalog().isShowedConnectedProblem()) {
						mainView.showInformationDialog("Ошибка подключения", commandValue);
						model.getOnlineCatalog().setShowedConnectedProblem(true);
					}
				} else {
					onSessionRegister();
				}
			} else {
				registerClient();
			}
			return RESPONSE_WONT_SEND;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "CREATE_CLIENT_SESSION";
		}
	}

	/**
	 * Stores the new id and the current version, then completes the session. With both stored, the
	 * next versionClientInit opens a session directly. A payload that is not a Long is ignored.
	 */
	public class RegisterClient implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof Long) {
				propertiesStorage.setProperty(ClientPropertyEnum.CLIENT_ID, String.valueOf((Long)message.getCommandValue()));
				propertiesStorage.setProperty(ClientPropertyEnum.CLIENT_VERSION, String.valueOf(clientInfo.getVersion()));
				onSessionRegister();
			}
			return RESPONSE_WONT_SEND;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "REGISTR_CLIENT";
		}
	}

	/**
	 * Update offer. The platform builds the download URL, and an OS name containing "xp" appends
	 * an extra notice. A required update shows the dialog with needToUpdate set; otherwise an
	 * update is only offered when the offered version is newer. Example: running 1020 and offered
	 * 1030, not required, shows the offer; offered 1020 shows nothing.
	 */
	public class CheckForUpdate implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoUpdateDetails) {
				DtoUpdateDetails dto = (DtoUpdateDetails)message.getCommandValue();
				long newVersion = dto.getNewClientVersion();
				boolean needToUpdate = dto.isNeedToUpdate();
				String stringVersion = dto.getStringVersion();
                String updateUrl = PlatformProvider.getCurrentPlatform().getPlatformUpdateUrl(dto);

				String osName = clientInfo.getOsName();
				String additionalMsg = null;
				if (osName.toLowerCase().contains("xp")) {
					additionalMsg = new String();
					additionalMsg = "Перед обновлением убедитесь, что программа запущена от имени администратора компьютера. Иначе обновление не будет установлено.";
				}
				if (needToUpdate) {
					StringBuilder msg = new StringBuilder("У Вас установленна старая версия клиента. Дальнейшая работа невозможна! ");
					if (additionalMsg != null) msg.append(additionalMsg);
					mainView.showUpdateDialog(msg.toString(), needToUpdate, updateUrl);
					log.warn("У вас установленна старая версия клиента. Дальнейшая работа невозможна!");
				} else if (clientInfo.getVersion() < newVersion) {
					StringBuilder msg = new StringBuilder("Доступна новая версия клиента: " + stringVersion + ". ");
					if (additionalMsg != null) msg.append(additionalMsg);
					mainView.showUpdateDialog(msg.toString(), needToUpdate, updateUrl);
					log.info("Доступна новая версия клиента: " + stringVersion);
				}
			}
			return RESPONSE_WONT_SEND;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "UPDATE_CLIENT";
		}
	}

	/**
	 * The server confirmed the version change. The version is stored, and a session is opened with
	 * the client id returned in the reply.
	 */
	public class UpdateVersion implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoUpdateClientVersion) {
				DtoUpdateClientVersion dto = (DtoUpdateClientVersion)message.getCommandValue();
				propertiesStorage.setProperty(ClientPropertyEnum.CLIENT_VERSION, String.valueOf(dto.getClientVersion()));
				DtoClientInfo dtoClientInfo = clientInfoFactory.createDto(clientInfo);
				dtoClientInfo.setId(dto.getClientId());

				sendCreateClientSession(dtoClientInfo);
			}
			return RESPONSE_WONT_SEND;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "UPDATE_CLIENT_VERSION";
		}
	}


	/**
	 * The Long is an extraction time; torrentStatisticService deletes the locally kept statistics
	 * for it.
	 */
	public class SendTorrentStatistic implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			if (userSessionContext.getIncomingMessage().getCommandValue() instanceof Long) {
				Long extractionTime = (Long) userSessionContext.getIncomingMessage().getCommandValue();
				log.info("Torrent statistic sended to server, remove it from " + extractionTime);
				torrentStatisticService.deleteSendedStat(extractionTime);
			}
			return null;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "UPDATE_TORRENT_TRAFFIC_STAT";
		}
	}

	/**
	 * Two server texts map to specific messages, and any other error gets a general one. Success
	 * fires CompliteNewUserEvent.
	 */
	public class RegisterNewUser implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getResponseStatus().equals("ok")) {
				log.warn("User registration complited");
				eventDispatcher.fireEvent(new CompliteNewUserEvent(this, null));
			} else {
				log.warn("User registration error: " + message.getCommandValue().toString());
				String errorMessage = "";
				if(message.getCommandValue().toString().equals("Login already exists")) {
					errorMessage = "Пользователь с таким именем уже существует";
				}
				else if(message.getCommandValue().toString().equals("Email already exists")) {
					errorMessage = "Пользователь с таким email уже существует";
				}
				else
					errorMessage = "Ошибка регистрации, обратитесь в службу поддержки";

				mainView.showInformationDialog("Ошибка регистрации", errorMessage);
			}
			return null;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "REGISTER_NEW_USER";
		}
	}
	/**
	 * On a successful login, the session id goes to keep-alive and the credentials are stored for
	 * auto-login. The model is updated before views, subscriptions and user-targeted messages are
	 * refreshed. Any other payload shows an error, an automatic login included. The waiting flag
	 * ends false on both paths.
	 */
	public class LoginCommand implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoLogin) {
				DtoLogin dto = (DtoLogin) message.getCommandValue();
				keepAliveController.setSessionId(dto.getUserSessionId());
				saveAuthDate(dto);
				model.setLogin(dtoObjectFactory.createBean(dto));
				model.setWaitingLogin(true);
				model.fireChanged();
				updateCurrentContentInfo();
				onAuthEventComplited();
				requestGetAllSubscriptions();
				requestServerMessages(MessageTypeEnum.FOR_ALL_USERS);
			} else {
				mainView.showInformationDialog("Ошибка авторизации", "Введены неправильные логин или пароль");
				log.warn("User authorization error: " + message.getCommandValue().toString());
			}
			model.setWaitingLogin(false);
			return null;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "Login";
		}
	}

	/**
	 * A logout confirmation clears the login, chat themes, subscriptions and stored credentials,
	 * so getAuthDate finds nothing at the next session. A non-empty value is a reason sent by the
	 * server and is shown. The command value is cast to String.
	 */
	public class LogoutCommand implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getResponseStatus().equals("ok")) {
				model.setLogin(null);
				model.setWaitingLogin(false);
				model.fireChanged();
				model.getChatModel().clearThemes();
                subscriptionsModel.clear();
				updateCurrentContentInfo();
				deleAuthDate();
				onAuthEventComplited();
				if (MainMenuItem.CHAT == model.getCurrentMenuItem()) {
					eventDispatcher.fireEvent(new ChatModelChangedEvent(this, null, true, true, true));
				}
				String commandValue = (String)message.getCommandValue();
				if (!commandValue.isEmpty()) {
					mainView.showInformationDialog("Вы были разавторизированы", commandValue);
				}
				eventDispatcher.fireEvent(new FilterPanelUpate(this));
			} else {
				log.warn("User authorization error: " + message.getCommandValue().toString());
			}
			return null;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "LOGOUT";
		}
	}

	public class GetContentImagesCommand implements CommandController {

        /**
         * {@inheritDoc}
         */
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            // One image per reply, added to the screenshot browser.
            Message message = userSessionContext.getIncomingMessage();
            if (message.getCommandValue() instanceof DtoImageModel) {
                DtoImageModel dto = (DtoImageModel) message.getCommandValue();
                ImageModel image = dtoObjectFactory.createBean(dto);
                mainView.addImageToScreenshotBrowser(image);

                log.info("geting image" + image.getCatalogId() + " " + dto.getId());
            }
            else if (message.getCommandValue() != null) {
                log.warn(message.getCommandValue().toString());
            }
            else {
                log.warn("message.getCommandValue() is null");
            }
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public String getName() {
            return "GET_CONTENT_IMAGES";
        }
    }

	public class DownloadScreenShootCommand implements CommandController {

        /**
         * {@inheritDoc}
         */
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            // Screenshots are stored under the local id of the matching download, so a download
            // for that catalog id must exist.
            if (message.getCommandValue() instanceof DtoContentScreenshots) {
                DtoContentScreenshots dto = (DtoContentScreenshots) message.getCommandValue();
                ContentScreenshots bean = dtoObjectFactory.createBean(dto);
                long catalogId = bean.getContentId();
                DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(catalogId);
                ContentDetails contentInfo = downloadInfo.getContentDetails();
                long localId = contentInfo.getLocalId();
                clientMemoryStorage.addNewScreenshoots(localId, bean);
                if (log.isDebugEnabled()) {
                    log.debug("screenshoot " + bean.getContentId() + " for contentLocalId " + localId + " saved");
                }
            } else {
                log.warn(message.getCommandValue().toString());
            }
            return null;
        }

        /**
         * {@inheritDoc}
         */
        public String getName() {
            return "DOWNLOAD_CONTENT_SCREENSHOOT";
        }
    }

	public class AddCommentCommand implements CommandController {

		/**
		 * {@inheritDoc}
		 */
		public Object processCommand(MessageProcessingContext userSessionContext)
				throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			// A single new comment is appended, unlike GetCommentsCommand, which replaces them
			// all.
			if (message.getCommandValue() instanceof DtoComment) {
				DtoComment dtoComment = (DtoComment) message.getCommandValue();
				Comment comment = dtoObjectFactory.createBean(dtoComment);
				model.getCommentsStorage().addComment(comment);
				eventDispatcher.fireEvent(new CommentsModelChangedEvent(model.getCommentsStorage()));
			} else if (message.getCommandValue() instanceof String) {
				String value = (String) message.getCommandValue();
				if ("Not all catalogs are online, we can't process this operation".equals(value)) {
					FirstView.createMessageDialog(
							frameView,
							"Уведомление",
					"Отправка комментариев временно недоступна. Попробуйте повторить через 20 минут."
				);
					return null;
				}
			}
			return RESPONSE_WONT_SEND;
		}

		/**
		 * {@inheritDoc}
		 */
		public String getName() {
			return "ADD_CONTENT_COMMENT";
		}
	}

	public class GetContentExternalDataCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// Applies external data to a downloaded item. A missing rating or download count
			// defaults to 0; the other fields are copied as received. When the offline catalog
			// holds an object for the local id, that object is updated, so the visible entry
			// changes; otherwise the download's details are. Content without a download is
			// ignored.
			if (msg.getCommandValue() instanceof DtoContentExternalData) {
				DtoContentExternalData dto = (DtoContentExternalData) msg.getCommandValue();

				Long contentId = dto.getContentId();
				Float rating = dto.getRating();
				if (rating == null) {
					rating = 0f;
				}
				Float ownRating = dto.getOwnRating();
				int countComments = dto.getCountComments();
				Long downloads = dto.getDownloads();
				downloads = (downloads == null) ? 0 : downloads;
				Long leechers = dto.getLeechers();
				Long seeders = dto.getSeeders();
				ContentStatusEnum contentStatus = dto.getContentStatus();
				String lastComment = dto.getLastComment();

				DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentId);
				if (downloadInfo != null) {
					ContentDetails contentDetails = downloadInfo.getContentDetails();
					Long localId = contentDetails.getLocalId();
					CatalogModel offlineCatalog = model.getOfflineCatalog();
					if (localId != null) {
						ContentInfo contentInfo = offlineCatalog.getContentInfo(localId);
						if (contentInfo != null) {
							contentDetails = (ContentDetails) contentInfo;
						}
					}
					contentDetails.setRating(rating);
					contentDetails.setOwnRating(ownRating);
					contentDetails.setCommentsCount(countComments);
					contentDetails.setLeechers(leechers);
					contentDetails.setSeeders(seeders);
					contentDetails.setDownloads(downloads);
					contentDetails.setContentStatus(contentStatus);
					contentDetails.setLastComment(lastComment);
					offlineCatalog.fireChanged();
				}
			} else {
				log.warn(msg.getCommandValue().toString());
			}
			return null;
		}

		@Override
		public String getName() {
			return "GET_CONTENT_EXTERNAL_DATA";
		}

	}

	public class GetUserMessagesCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// Each personal message is passed to messageController.
			if (msg.getCommandValue() instanceof DtoMessageModel) {
				DtoMessageModel dto = (DtoMessageModel) msg.getCommandValue();

				MessageModel model = dtoObjectFactory.createBean(dto);
				messageController.addMessage(model);
			} else {
				log.warn(msg.getCommandValue().toString());
			}
			return null;
		}

		@Override
		public String getName() {
			return "GET_USER_MESSAGE";
		}

	}

	public class PasswordRecovery implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// The server's answer text is forwarded to listeners as it is.
			if (msg.getCommandValue() instanceof String) {
				String answer = (String) msg.getCommandValue();
				eventDispatcher.fireEvent(new GetRecoveryPasswordEvent(this, answer));
			} else {
				log.warn(msg.getCommandValue().toString());
			}
			return null;
		}

		@Override
		public String getName() {
			return "RECOVERY_PASSWORD";
		}

	}

	public class ChangingPassword implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			if (msg.getCommandValue() instanceof String) {
				String answer = (String) msg.getCommandValue();
				// Only this exact reply text stores the new password. Any reply clears the pending
				// one.
				if ("Пароль успешно изменен".equals(answer)) {
					saveNewPassword();
				}
				eventDispatcher.fireEvent(new GetChangePasswordEvent(this, answer));
			} else {
				log.warn(msg.getCommandValue().toString());
			}
			model.setNewPassword(null);
			return null;
		}

		@Override
		public String getName() {
			return "USER_CHANGE_PASSWORD";
		}

	}

	public class GetUserStatistics implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			if (msg.getCommandValue() instanceof DtoUserStatistics) {
				DtoUserStatistics answer = (DtoUserStatistics) msg.getCommandValue();
				eventDispatcher.fireEvent(new GetUserStatisticsEvent(this, answer));
			} else {
				log.warn(msg.getCommandValue().toString());
			}
			return null;
		}

		@Override
		public String getName() {
			return "GET_USER_STATISTICS";
		}

	}

	public class GetTorrentFile implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// Continues the download button flow. The reply is dropped unless it belongs to the
			// content currently open in the online catalog. A multi-file torrent opens the file
			// chooser, save-as opens the folder chooser, and otherwise StartDownloadEvent
			// downloads into the default folder. Failures are logged and nothing starts.
			if (msg.getCommandValue() instanceof DtoTorrentFile) {
				try {
					DtoTorrentFile dto = (DtoTorrentFile) msg.getCommandValue();
					long contentId = dto.getContentId();
					byte[] torrentFile = dto.getTorrentFile();
					boolean saveAs = dto.isSaveAs();
					ContentDetails contentDetails = (ContentDetails) model.getOnlineCatalog().getCurrentContentInfo();
					if (contentDetails == null || !contentDetails.getCatalogId().equals(contentId)) {
						return null;
					}
					contentDetails.setTorrentFile(torrentFile);
					ITorrent torrent = TorrentFactory.load(torrentFile, false);
					if (torrent.getFilenames().size() > 1) {
						mainView.showChoiceTorrentFiles(contentDetails, torrent, null, saveAs, null, false);
						return null;
					}
					if (saveAs) {
						mainView.chooseContentSavingDirectory(contentDetails);
						return null;
					}
					eventDispatcher.fireEvent(new StartDownloadEvent(this, contentDetails, null, 0L, null));
				} catch (Exception e) {
					log.warn("Exception starting download content", e);
					return null;
				}
			} else {
				log.warn(msg.getCommandValue().toString());
			}
			return null;
		}

		@Override
		public String getName() {
			return "GET_TORRENT_FILE";
		}

	}

	public class SendSubscriptionsCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// The subscription as stored by the server is added to the model.
			if (msg.getCommandValue() instanceof DtoSubscription) {
				DtoSubscription dto = (DtoSubscription) msg.getCommandValue();

				Subscription subscription = dtoObjectFactory.createBean(dto);
				subscriptionsModel.addSubscription(subscription);
			}
			return null;
		}

		@Override
		public String getName() {
			return "SEND_SUBSCRIPTION";
		}

	}

	public class DeleteSubscriptionsCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			if (msg.getCommandValue() instanceof Long) {
				Long id = (Long) msg.getCommandValue();
				subscriptionsController.delSubscription(id);
			}
			return null;
		}

		@Override
		public String getName() {
			return "DELETE_SUBSCRIPTION";
		}

	}

	public class GetSubscriptionsCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// Replaces all subscriptions. Subscribed content is polled at once only when the list
			// has at least one entry.
			if (msg.getCommandValue() instanceof List) {
				@SuppressWarnings("unchecked")
				List<DtoSubscription> listDto = (List<DtoSubscription>) msg.getCommandValue();
				List<Subscription> list = new LinkedList<Subscription>();
				for (DtoSubscription dto : listDto) {
					list.add(dtoObjectFactory.createBean(dto));
				}
				subscriptionsController.setSubscriptions(list);
				if (!listDto.isEmpty()) {
					updateSubscribedContent();
				}
			}
			return null;
		}

		@Override
		public String getName() {
			return "GET_SUBSCRIPTIONS";
		}

	}

	public class GetSubscribedContentListCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// Any reply that is not a list empties the subscribed content list.
			if (msg.getCommandValue() instanceof List) {
				@SuppressWarnings("unchecked")
				List<DtoContentDetails> res = (List<DtoContentDetails>) msg.getCommandValue();
				List<ContentDetails> list = new LinkedList<ContentDetails>();
				ClientTypeModel typeModel = model.getTypeModel();
				for (DtoContentDetails dto : res) {
					list.add(contentInfoFactory.createDetailsBean(typeModel, dto));
				}
				subscriptionsModel.setContentDetailsList(list);
			} else {
				subscriptionsModel.setContentDetailsList(new LinkedList<ContentDetails>());
			}
			return null;
		}

		@Override
		public String getName() {
			return "GET_SUBSCRIPTIONS_CONTENT_LIST";
		}

	}

	public class AddSubscribedContentCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// After local handling, the same DTO is written back to the server as an
			// ADD_SUBSCRIPTIONS_CONTENT message.
			if (msg.getCommandValue() instanceof DtoSubscribedContent) {
				DtoSubscribedContent dtoResult = (DtoSubscribedContent) msg.getCommandValue();

				Set<Long> contentIdList = dtoResult.getContentIdList();
				ContentTypeEnum contentType = dtoResult.getContentType();
				Long subscriptionId = dtoResult.getSubscriptionId();
				Long userId = dtoResult.getUserId();

				subscriptionsController.addSubscribedContent(contentIdList, contentType, subscriptionId, userId);

				responseSubscriptionsContentAdded(dtoResult);
			}
			return null;
		}

		@Override
		public String getName() {
			return "ADD_SUBSCRIPTIONS_CONTENT";
		}

	}

	public class DownloadSubscribedContentCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			if (msg.getCommandValue() instanceof DtoSubscribedContent) {
				DtoSubscribedContent dtoResult = (DtoSubscribedContent) msg.getCommandValue();
				// Downloading is handed to subscriptionsController with the full DTO.
				subscriptionsController.downloadSubscribedContent(dtoResult);
			}
			return null;
		}

		@Override
		public String getName() {
			return "DOWNLOAD_SUBSCRIBED_CONTENT";
		}

	}

	public class RestoreParentControlPincodeCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			// A default notice text is used unless the server sends its own.
			String str = "Пин-код был отправлен на указанный при активации родительского контроля email";
			Message msg = userSessionContext.getIncomingMessage();
			if (msg.getCommandValue() instanceof String) {
				str = (String) msg.getCommandValue();
			}
			FirstView.createMessageDialog(frameView, "Уведомление", str);
			return null;
		}

		@Override
		public String getName() {
			return "RESTORE_PARENT_CONTROL_PINCODE";
		}

	}

	public class GetProgramIptvCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			CatalogModel iptvModel = model.getIptvModel();
			// A channel reply sets the parsed description and marks the channel as requested.
			// Anything else only clears the wait.
			if (msg.getCommandValue() instanceof DtoContentInfo) {
				ClientTypeModel typeModel = model.getTypeModel();
				ContentInfo contentInfo = contentInfoFactory.createBean(typeModel,
						(DtoContentInfo) msg.getCommandValue());
				iptvModel.setIPTVDescription(iptvController.parseContentDescription(contentInfo));
				setRequestedChannel(contentInfo);
			} else {
				log.warn("Unexpected command value: " + msg.getCommandValue());
				iptvModel.setWaitForContentDetails(null);
			}
			return RESPONSE_WONT_SEND;
		}

		@Override
		public String getName() {
			return "GET_PROGRAM_IPTV";
		}

	}

	public class GetTypeVisibilityCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			// Each role and content type pair is stored. The model map is replaced only when the
			// storage returns a non-empty map, so an empty result keeps the current visibility.
			if (msg.getCommandValue() instanceof List) {
				@SuppressWarnings("unchecked")
				List<DtoContentTypeVisibility> list = (List<DtoContentTypeVisibility>) msg.getCommandValue();
				if (list != null) {
					for (DtoContentTypeVisibility dto : list) {
						clientVisibilityStorage.updateVisibility(dto.getRoleId(), dto.getContentTypeId());
					}
					Map<Integer, List<ContentTypeEnum>> allVisibility = clientVisibilityStorage.getAllVisibility();
					if (allVisibility != null && !allVisibility.isEmpty()) {
						model.setVisibilityContentTypeMap(allVisibility);
					}
				}
			} else {
				log.warn("Unexpected command value: " + msg.getCommandValue());
			}
			return RESPONSE_WONT_SEND;
		}

		@Override
		public String getName() {
			return "GET_TYPE_VISIBILITY";
		}

	}

	public class GetVotingsCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			if (msg.getCommandValue() instanceof List) {
				@SuppressWarnings("unchecked")
				List<DtoVoting> list = (List<DtoVoting>) msg.getCommandValue();
				List<VotingModel> listVotings = new LinkedList<VotingModel>();
				boolean needShowVotings = false;
				final long currentTime = System.currentTimeMillis();
				// needShowVotings becomes true when some voting is still open and has no own
				// answer.
				for (DtoVoting dto : list) {
					VotingModel votingModel = new VotingModel(dtoObjectFactory.createBean(dto));
					List<Integer> chosenAnswers = dto.getChosenAnswers();
					if ((chosenAnswers == null || chosenAnswers.isEmpty()) && votingModel.getFinishigTime() != null
							&& votingModel.getFinishigTime() > currentTime) {
						needShowVotings = true;
					}
					votingModel.setOwnAnswers(chosenAnswers);
					listVotings.add(votingModel);
				}
				// Open votings sort before finished ones, and a voting with no finishing time
				// counts as finished. Among open ones, unanswered come first. Example: open
				// unanswered A, open answered B and finished C sort as A, B, C.
				Collections.sort(listVotings, new Comparator<VotingModel>() {

					@Override
					public int compare(VotingModel o1, VotingModel o2) {
						boolean finished1 = o1.getFinishigTime() == null || currentTime >= o1.getFinishigTime();
						boolean finished2 = o2.getFinishigTime() == null || currentTime >= o2.getFinishigTime();
						if (finished1 || finished2) {
							return finished1 == finished2 ? 0 : (finished1 ? 1 : -1);
						}
						List<Integer> ownAnswers = o1.getOwnAnswers();
						boolean not_voted1 = (ownAnswers == null || ownAnswers.isEmpty());
						ownAnswers = o2.getOwnAnswers();
						boolean not_voted2 = (ownAnswers == null || ownAnswers.isEmpty());
						if (not_voted1 && !not_voted2) {
							return -1;
						}
						if (not_voted2 && !not_voted1) {
							return 1;
						}
						if ((not_voted1 && not_voted2) || (!not_voted1 && !not_voted2)) {
							return 0;
						}
						return 0;
					}
				});
				// The votings page opens by itself only for the first list since start, when an
				// unanswered open voting exists and the votings tab is not already on screen.
				boolean openVotings = false;
				if (model.getVotingsList() == null && needShowVotings) {
					if (MainMenuItem.MAIN_PAGE != model.getCurrentMenuItem()
							|| NewsButtons.VOTINGS != mainView.getMainInfoPanel().getCurrentItem()) {
						openVotings = true;
					}
				}
				model.setVotingsList(listVotings);
				if (openVotings) {
					eventDispatcher.fireEvent(new MainMenuClickEvent(this, MainMenuItem.MAIN_PAGE));
					boolean showActions = false;
					// before 2014-01-15 00:00 UTC the actions tab is opened instead of the votings tab
					if (currentTime < 1389744000000L) {
						showActions = true;
					}
					if (showActions) {
						mainView.chooseMainTabItem(NewsButtons.ACTIONS, true);
					} else {
						mainView.chooseMainTabItem(NewsButtons.VOTINGS, false);
					}
				}
				// The votings panel is drawn from this event, also when it was just opened above.
				eventDispatcher.fireEvent(new VotingsListChangedEvent(this, false));
			}
			return RESPONSE_WONT_SEND;
		}

		@Override
		public String getName() {
			return "GET_VOTINGS";
		}

	}

    public class AddClientVotesCommand implements CommandController {
        @Override
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            Object commandValue = message.getCommandValue();
            // Finds the voting by id, stores the own answers and copies each answer's count by
            // index. Index -1 gets its count but is left out of the total. Example: counts 5 at
            // index 0, 3 at index 1 and 2 at index -1 give amountVotes 8.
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
                eventDispatcher.fireEvent(new VotingsListChangedEvent(this, true));
            } else if ("error".equals(message.getResponseStatus())) {
                FirstView.createMessageDialog(frameView, "Голосование завершено",
                        "Время голосования завершено");
                eventDispatcher.fireEvent(new VotingsListChangedEvent(this, true));
            }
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
            // The list size goes to updateCountMessages first. Each message is stored unread, with
            // a null local id and the server id as its external id. requestServerMessages later
            // sends the newest external id, so only newer messages come back.
            if (commandValue instanceof List) {
                List<DtoMessageModel> dtoList = (List<DtoMessageModel>) commandValue;
                messageController.updateCountMessages(dtoList.size());
                for (DtoMessageModel dto : dtoList) {
                    MessageModel messageModel = dtoObjectFactory.createBean(dto);
                    messageModel.setId(null);
                    messageModel.setExternalId(dto.getId());
                    messageModel.setRead(false);
                    messageController.addMessage(messageModel);
                }
                MainMenuItem currentMenuItem = model.getCurrentMenuItem();
                if (currentMenuItem != null) {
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

    /**
     * Starts or revives a download. A REMOVED entry is revived: setting STOPPED first makes
     * onPauseResumeDownload switch it to RUNNING and resume it. Any other existing entry is left
     * alone. A new download needs free space, is added to the offline catalog, gets an entry in
     * the chosen folder or the per-type downloads folder, and starts in the torrent client.
     */
    private void onStartDownload(ContentDetails contentInfo, File selectedDirectory, boolean external,
                                 List<File> selectedFiles, long sizeSelectedFiles) {
        try {
            DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentInfo.getCatalogId());
            if (downloadInfo != null) {
                if (downloadInfo.getDownloadState() == DownloadState.REMOVED) {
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
                        File folder = propertiesStorage.getFolder(ClientPropertyEnum.DOWNLOADS_FOLDER, contentInfo.getContentType().getName());
                        downloadInfo = clientMemoryStorage.createDownloadInfo(contentInfo, folder.getAbsolutePath(), selectedFiles);
                    } else {
                        if (!selectedDirectory.exists()) {
                            selectedDirectory.mkdirs();
                        }
                        downloadInfo = clientMemoryStorage.createDownloadInfo(contentInfo, selectedDirectory.getAbsolutePath(), selectedFiles);
                    }
                    downloadInfo.setExternal(external);

                    torrentClient.startTorrentDownload(downloadInfo, true);

                    // External downloads come from onImportExternalContent; only their details are
                    // persisted here.
                    if (external) {
                        clientMemoryStorage.updateContentInfo(contentInfo);
                    }

                    // Screenshot id lists are emptied, then refilled from the server when the
                    // content has a catalog id.
                    List<Long> listLargeImage = contentInfo.getLargeScreenShots();
                    List<Long> listSmallImage = contentInfo.getSmalScreenShots();
                    if (listLargeImage != null && !listLargeImage.isEmpty()) {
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
                    // Names longer than 40 characters are cut and quoted; shorter ones stay
                    // unquoted. Example: a 55-character name becomes a quote, its first 40
                    // characters, "..." and a closing quote.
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
            log.error("Error:", e);
        }
    }

    /**
     * Compares the needed size with the free space of the target volume. The size is the custom
     * value of a tag found by type name, parsed as a long; a non-zero sizeSelectedFiles overrides
     * it.
     */
    private boolean checkFreePlace(ContentInfo contentInfo, File selectedDirectory, long sizeSelectedFiles) {
        if (selectedDirectory == null) {
            selectedDirectory = propertiesStorage.getFolder(ClientPropertyEnum.DOWNLOADS_FOLDER);
        }
        // Climbs to the nearest existing folder, whose free space is that of the volume holding it.
        while (true) {
            if (!selectedDirectory.exists() && selectedDirectory.getParentFile() != null) {
                selectedDirectory = selectedDirectory.getParentFile();
            } else {
                break;
            }
        }
        long freeLengthFolder = selectedDirectory.getFreeSpace();
        TagType tagTypeByName = model.getTypeModel().getTagTypeByName(contentInfo.getContentType(), "Размер");
        Tag tag = contentInfo.getTags().get(tagTypeByName.getId());
        long length = Long.parseLong(tag.getCustomValue());
        if (sizeSelectedFiles != 0) {
            length = sizeSelectedFiles;
        }
        // Equal sizes count as not enough. Example: 10,000 bytes free and 10,000 needed gives
        // false.
        if (length >= freeLengthFolder) {
            return false;
        }
        return true;
    }


    /**
     * Removes the download, with its files when asked, then the offline catalog entry, then
     * updates the stream button.
     */
    private void onDeleteContentInfo(ContentInfo contentInfo, boolean isRemoveFromComputer) {
        DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(contentInfo.getLocalId());
        if (downloadInfo != null) {
            onRemoveDownload(downloadInfo, isRemoveFromComputer);
        }
        offlineCatalogController.removeContentInfo((ContentDetails) contentInfo);
        onlineCatalogController.setStreamButtonState();
    }

    /**
     * Opens the folder of a download. It builds the paths of the selected files, or of all files
     * when nothing is selected. One file opens the parent folder. Several files open the parent
     * folder with an item chosen from the first file's ancestors.
     */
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
            // An empty file list throws here, and the catch below logs it.
            File file = files.get(0);
            // Example: parent /dl with files /dl/Show/s1/e1.mkv and /dl/Show/s1/e2.mkv. The first
            // file's parent /dl/Show/s1 is below /dl and above the first file, so it becomes the
            // item. The second adds nothing, because a path is not its own parent. The folder /dl
            // opens with the name s1.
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

    /**
     * Strict ancestor test that walks getParentFile. File.equals compares paths as written, so
     * relative and absolute forms of one path do not match. Example: /a is a parent of /a/b/c, but
     * /a/b is not a parent of /a/b.
     */
    private boolean isParent(File f, File file) {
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
     * The model is set first, so MainMenuSelectedEvent listeners see the new item. Catalog items
     * reread the saved quality filter and reapply it with true, and the letters item redraws its
     * list.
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


    /**
     * Same as onMainMenuSelect, except that selecting letters does not redraw the letter list.
     */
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

    /**
     * The argument is not used; any change rebuilds the whole list.
     */
    protected void updateDownloadInfo(DownloadInfo downloadInfo) {
        updateDownloadInfo();
    }

    protected void updateDownloadInfo() {
        // a refresh is already scheduled
        if (downloadsModelRefreshTask != null) {
            return;
        }
        // Several calls within 500 ms give a single rebuild. The field guards scheduling, and the
        // task resets it after rebuilding.
        downloadsModelRefreshTask = timer.schedule(new ClientTimerTask() {
            @Override
            protected void execute() {
                addDownloadInfosByFilter();
                downloadsModelRefreshTask = null;
            }
        }, DOWNLOADS_REFRESH_DELAY);
    }

    public void addDownloadInfosByFilter() {
        DownloadsModel downloadsModel = model.getDownloadsModel();
        // The list is cleared and refilled under the model's lock, so code synchronizing on it
        // never sees it half built.
        synchronized (downloadsModel) {
            downloadsModel.clear();
            downloadsModel.addDownInfos(clientMemoryStorage.getDowloadsByFilter(downloadsModel.getContentFilter()));
        }
    }

    protected void onRemoveDownload(DownloadInfo downloadInfo, boolean removeFiles) {
        try {
            torrentClient.removeTorrent(downloadInfo, removeFiles);
            // REMOVED entries stay in storage, so onStartDownload can revive them later.
            downloadInfo.setDownloadState(DownloadState.REMOVED);
            clientMemoryStorage.updateDownloadInfo(downloadInfo);
            updateDownloadInfo();
        } catch (Exception e) {
            log.warn("Can't remove torrent", e);
        }
    }

    protected void onPauseResumeDownload(DownloadInfo downloadInfo) {
        // RUNNING and STOPPED swap, and the torrent is paused or resumed to match. REMOVED is
        // logged and left unsaved.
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

    /**
     * Finds the download by local id, then by catalog id. A torrent still DOWNLOADING is streamed
     * through httpStreamer; any other state, including none, plays the file from disk.
     */
    protected void onPlayContent(ContentInfo contentInfo, String fileToPlay) {
        DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoId(contentInfo
                .getLocalId());
        if (downloadInfo == null) {
            downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentInfo
                    .getCatalogId());
            if (downloadInfo == null) {
                log.error("Content not downloaded !");
                return;
            }
        }
        TorrentState torrentState = downloadInfo.getTorrentState();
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

    /**
     * Plays the first selected video matching fileToPlay, or the first selected video when
     * fileToPlay is null. A player failure is logged and the next match is tried.
     */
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

    /**
     * Streams the first matching video by handing the local URL from httpStreamer to the platform
     * player. A failure moves on to the next match.
     */
    private void startStreaming(DownloadInfo downloadInfo, String fileToPlay) throws Exception {
        List<String> allFiles = torrentClient.getAllFileNames(downloadInfo);
        for (String fileName : allFiles) {
            List<File> selectedFiles = downloadInfo.getSelectedFiles();
            if (Utils.isVideoFile(fileName)
                    && (selectedFiles == null || selectedFiles != null && selectedFiles.contains(new File(fileName)))) {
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

    /**
     * Rating needs a logged-in user. The content is cast to ContentDetails to obtain its catalog
     * id.
     */
    private void onVote(ContentInfo contentInfo, float ownRating) {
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

	/**
	 * Runs on the Swing event thread. Cancelling the chooser keeps the default folder, so a folder
	 * is stored either way before StartApplicationEvent resumes startup.
	 */
	private void downloadFolderInit() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				File defaultFolder = resourceManager
						.getFileResource(ResourceEnum.DEFAULT_CATALOG_FOLDER);
				String downloadsDirectory = mainView.showFolderChooser(
						defaultFolder, true);
				if (downloadsDirectory == null) {
					propertiesStorage.setProperty(
							ClientPropertyEnum.DOWNLOADS_FOLDER,
							defaultFolder.getAbsolutePath());
				} else {
					propertiesStorage.setProperty(
							ClientPropertyEnum.DOWNLOADS_FOLDER,
							downloadsDirectory);
				}

				eventDispatcher.fireEvent(new StartApplicationEvent(this));
			}
		});
	}

	protected void changeDefaultCatalogFolder(String path) {
		if (path != null && !path.isEmpty()) {
			propertiesStorage.setProperty(ClientPropertyEnum.DOWNLOADS_FOLDER,
					path);

		}
	}

	protected void changeUpnpParameters(boolean serviceWorks) {
		propertiesStorage.setProperty(ClientPropertyEnum.UPNP_SERVICE,
				serviceWorks ? "1" : "0");
	}

	/**
	 * Message from another instance: "*" brings the window forward, and anything else is taken as
	 * a file to add.
	 */
	@Override
	public void handleInstanceMessage(String url) {
		if ("*".equals(url))
			mainView.showWindow();
		else
			showAddContentDialog(url);

	}

	public String getFileToOpen() {
		return fileToOpen;
	}

	public void setFileToOpen(String fileToOpen) {
		this.fileToOpen = fileToOpen;
	}

	/**
	 * Sends the archive only if the user did not cancel while it was built; the cancel action of
	 * makeArchive's dialog clears the flag.
	 */
	protected void onSendLogs(File file, String city, String theme,
			String name, String phone, String email, String message, boolean b) {
		File zipFile = makeArchive(file, b);
		if (model.isSendLogsProcess()) {

			sendToServlet(zipFile, city, theme, name, phone, email, message,
					true);
		}

	}

	/**
	 * Builds the support archive. It sets the process flag, which the waiting dialog's cancel
	 * action clears. With info set, it collects log files, database files and infotest data, each
	 * at most one folder level deep, checking the flag as it goes. The zip is a temp file deleted
	 * on JVM exit. Returns null when cancelled or when the temp file cannot be created.
	 */
	protected File makeArchive(File addFile, boolean info) {
		File zipFile = null;
		model.setSendLogsProcess(true);
		if (info)
			mainView.showSimpleWaitingDialog(
					"Приложение подготавливает отладочную инфрмацию для отправки в техподдержку."
							+ " Пожалуйста, проявите терпение, "
							+ "процесс может занять до 10 минут.",
					new ActionListener() {
						public void actionPerformed(ActionEvent arg0) {
							model.setSendLogsProcess(false);
							mainView.showSimpleWaitingDialog(false);
							infoTest.stop();

						}

					});

		// Log and infotest paths go into a set, so duplicates collapse. Database paths go into a
		// list, with the extra file first.
		Set<String> files = new HashSet<String>();
		if (info) {
			File dir = resourceManager.getFileResource(ResourceEnum.LOG_DIR);
			List<File> listFiles = new LinkedList<File>(Arrays.asList(dir
					.listFiles()));
			for (int i = 0; i < listFiles.size(); i++) {
				File file = listFiles.get(i);
				if (file.isFile()) {
					files.add(file.getAbsolutePath());
				} else if (file.isDirectory()) {
					for (File child : file.listFiles()) {
						files.add(child.getAbsolutePath());
					}
				}
			}
		}

		List<String> files_db = new LinkedList<String>();
		if (addFile != null) {
			files_db.add(addFile.getAbsolutePath());
		}
		if (info) {

			// Database files are taken from the parent of DB_DIR, so files next to that directory
			// are included too.
			File dir = resourceManager.getFileResource(ResourceEnum.DB_DIR)
					.getParentFile();

			List<File> listFiles = new LinkedList<File>(Arrays.asList(dir
					.listFiles()));
			for (int i = 0; i < listFiles.size(); i++) {
				File file = listFiles.get(i);
				if (file.isFile()) {
					files_db.add(file.getAbsolutePath());
				} else if (file.isDirectory()) {
					for (File child : file.listFiles()) {
						files_db.add(child.getAbsolutePath());
					}
				}
			}
		}
		if (info) {
			try {
				File infotestDir = new File(System.getProperty("user.home")
						+ "/Obbevik/infotest");
				if (!infotestDir.exists()) {
					infotestDir.mkdir();
				}
				infoTest.processInfotest();
				// Checked again after processInfotest, since the cancel action may have run during
				// it.
				if (model.isSendLogsProcess()) {
					File dir = resourceManager
							.getFileResource(ResourceEnum.INFOTEST_DATA_DIR);
					if (dir.exists()) {
						List<File> listFiles = new LinkedList<File>(
								Arrays.asList(dir.listFiles()));
						for (int i = 0; i < listFiles.size(); i++) {
							File file = listFiles.get(i);
							if (file.isFile()) {
								files.add(file.getAbsolutePath());
							} else if (file.isDirectory()) {
								for (File child : file.listFiles()) {
									files.add(child.getAbsolutePath());
									if (!model.isSendLogsProcess()) {
										break;
									}
								}
							}
							if (!model.isSendLogsProcess())
								break;
						}
					}
				}
			} catch (Exception e) {
				log.debug("didn't add infotest data ", e);
			}
		}
		if (model.isSendLogsProcess()) {
			try {
				zipFile = File.createTempFile("logs"
						+ System.currentTimeMillis(), ".zip");
				zipFile.deleteOnExit();
				ZipFactory.createZip(zipFile, new ArrayList<String>(files),
						files_db);
			} catch (IOException e) {
				log.error("error on create zip", e);
			}
			mainView.showSimpleWaitingDialog(false);
		}
		return zipFile;
	}

	/**
	 * Posts a multipart form to the upload URL: the zip file if any, the client id once
	 * registered, the OS name, and every non-null text field as UTF-8. The response body is read
	 * before the connection manager shuts down. With showRsponse set, HTTP 200 reports delivery,
	 * and any other status or an exception reports failure.
	 */
	protected void sendToServlet(File zipFile, String city, String theme,
			String name, String phone, String email, String message,
			boolean showRsponse) {

		try {

			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.protocol.element-charset",
					"UTF-8");

			String requestUrl = clientDataUploadUrl;

			HttpPost post = new HttpPost(requestUrl);

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			if (zipFile != null) {
				entity.addPart("file", new FileBody(zipFile,
						"application/zip"));
			}

			if (propertiesStorage.getProperty(ClientPropertyEnum.CLIENT_ID) != null) {
				entity.addPart("clientId", new StringBody(propertiesStorage
						.getProperty(ClientPropertyEnum.CLIENT_ID)));
			}
			entity.addPart("osname", new StringBody(PlatformProvider
					.getCurrentPlatform().getOSName()));

			if (theme != null) {
				entity.addPart(new FormBodyPart("theme", new StringBody(theme,
						"text/plain", Charset.forName("UTF-8"))));

			}
			if (city != null) {
				entity.addPart("city", new StringBody(city, "text/plain",
						Charset.forName("UTF-8")));
			}
			if (name != null) {
				entity.addPart("name", new StringBody(name, "text/plain",
						Charset.forName("UTF-8")));
			}
			if (phone != null) {
				entity.addPart("phone", new StringBody(phone, "text/plain",
						Charset.forName("UTF-8")));
			}
			if (email != null) {
				entity.addPart("email", new StringBody(email, "text/plain",
						Charset.forName("UTF-8")));
			}
			if (message != null) {
				entity.addPart("message", new StringBody(message, "text/plain",
						Charset.forName("UTF-8")));
			}
		
			
			
			post.setEntity(entity);

			HttpResponse response = client.execute(post);

			EntityUtils.toString(response.getEntity(), "UTF-8");

			client.getConnectionManager().shutdown();
			if (showRsponse) {
				if (response != null && response.getStatusLine()
						.getStatusCode() == HttpStatus.SC_OK)
					mainView.showInformationDialog("Уведомление",
							"Сообщение " + theme
									+ " доставлено в техническую поддержку");

				else
					mainView.showInformationDialog(
							"Уведомление",
							"Сообщение "
									+ theme
									+ " не доставлено. Попробуйте отправить позже.");
			}
		} catch (Exception e) {
			log.error("error on send logs and db", e);
			if (showRsponse) {
				mainView.showInformationDialog("Уведомление", "Сообщение "
						+ theme
						+ " не доставлено. Попробуйте отправить позже.");
			}
		}
	}

	/**
	 * Handshake after connecting. With no stored id, the client registers in full. With a stored
	 * id and a matching stored version, a session opens directly. Otherwise the version is updated
	 * first, and UpdateVersion opens the session. Example: stored 1020 and code version 1030 sends
	 * UPDATE_CLIENT_VERSION.
	 */
	private void versionClientInit() {
		// получаем clientId из настроек
		String clientId = propertiesStorage
				.getProperty(ClientPropertyEnum.CLIENT_ID);
		if (clientId != null) {
			long id = Long.valueOf(clientId);
			// получаем версию из настроек и версию в коде
			String strVersionClient = propertiesStorage
					.getProperty(ClientPropertyEnum.CLIENT_VERSION);
			long codeVersion = clientInfo.getVersion();
			if (strVersionClient != null) {
				long baseClientVersion = Long.valueOf(strVersionClient);
				if (codeVersion != baseClientVersion) {
					// в базе поменяем версию, по clientId
					sendUpdatedClientVersion(id, codeVersion);
				} else {
					// создаем новую сессию по clientId
					DtoClientInfo createDto = clientInfoFactory
							.createDto(clientInfo);
					createDto.setId(id);
					sendCreateClientSession(createDto);
				}
			} else {
				// в базе поменяем версию по clientId
				sendUpdatedClientVersion(id, codeVersion);
			}
		} else {
			// шлем весь clientInfo для регистрации
			registerClient();
		}
	}

	/**
	 * Adds an author tag holding the current login, so a logged-in user is required.
	 */
	private void setTagTypeAuthor(ContentInfo contentInfo) {
		String userName = model.getLogin().getLogin();
		TagType authorTagType = typeModelStorage.getTagTypeByName(
				contentInfo.getContentType(), "Автор раздачи");
		Tag tag = new Tag(authorTagType);
		tag.setCustomValue(userName);
		contentInfo.addTag(tag);
	}

	/**
	 * Downloads the update in ranges, resuming from the bytes already on disk. Each range is
	 * preceded by a cancellation check and a progress event. Reading stops when a range returns 0
	 * bytes; the platform then runs the update and the JVM exits. Every successful range resets
	 * the error count.
	 */
	private void updateApp(final String downloadUrl, final boolean needUpdate) {
		UpdateDownloader downloader = null;
		try {
			Platform currentPlatform = PlatformProvider.getCurrentPlatform();
			File updateFile = getUpdateFile(currentPlatform);

			long fileLength = updateFile.length();

			downloader = new UpdateDownloader(downloadUrl, updateFile,
					fileLength);

			long length = 0;

			do {
				if (model.getUpdateFileName() == null) {
					model.setRepeatUpdateErrors(0);
					downloader.close();
					log.debug("App updating canceled");
					return;
				}

				eventDispatcher.fireEvent(new DownloadingUpdateEvent(this,
						fileLength, downloader.getUpdateSize()));

				length = downloader.readNextRange();
				fileLength += length;
				model.setRepeatUpdateErrors(0);
			} while (length != 0);

			log.debug("App update downloaded");

			eventDispatcher.fireEvent(new DownloadingUpdateEvent(this,
					downloader.getUpdateSize(), downloader.getUpdateSize()));

			log.debug("Run App update");
			currentPlatform.runUpdate(updateFile.getAbsolutePath());

			log.debug("Close Application");
			System.exit(0);
		} catch (Exception e) {
			// Failures close the downloader and increment the count. Counts 1 to 3 retry after 7
			// seconds; the fourth failure in a row closes the progress dialog and shows the
			// download dialog.
			if (downloader != null) {
				downloader.close();
			}

			model.incRepeatUpdateErrors();

			int repeatUpdateErrors = model.getRepeatUpdateErrors();

			log.error(
					"Timeout downloading update for client. Trying "
							+ repeatUpdateErrors, e);

			if (repeatUpdateErrors > 3) {
				eventDispatcher.fireEvent(new CloseUpdateDialogEvent(this));
				this.mainView.showDownloadDialog(needUpdate);
			} else {
				registrRepeatUpdateTask(downloadUrl,needUpdate);
			}
		}
	}

	/**
	 * At most one filter tag per tag type. A new tag gets the first value of the type's value set,
	 * or empty custom text when the type has no value set.
	 */
	protected void onAddNewFilter(DownloadsModel downloadsModel,
			TagType selectedTagType) {
		ClientContentFilter contentFilter = downloadsModel.getContentFilter();
		if (contentFilter.getTags().containsKey(selectedTagType.getId())) {
			// Do nothing. already have.
			return;
		}

		Tag tag = new Tag();
		tag.setTagType(selectedTagType);

		if (selectedTagType.getValueSet() != null) {
			tag.getTagValues().add(
					selectedTagType.getValueSet().getAllValues().get(0));
		} else {
			tag.setCustomValue("");
		}

		contentFilter.addTag(tag);

		downloadsModelFilterChanged();
	}

	protected void onRemoveFilter(TagType selectedTagType,
			DownloadsModel downloadsModel) {
		ClientContentFilter contentFilter = downloadsModel.getContentFilter();
		Long id = selectedTagType.getId();
		contentFilter.removeTag(id);

		downloadsModelFilterChanged();
	}

	/**
	 * Fires the change event, then rebuilds the list at once, without the debounce.
	 */
	protected void downloadsModelFilterChanged() {
		this.eventDispatcher.fireEvent(new DownloadsModelFilterChanged(this));

		addDownloadInfosByFilter();
	}

	protected void downloadsModelChanged() {
		this.eventDispatcher.fireEvent(new DownloadsModelChanged(this));
	}

	protected void updateCurrentContentInfo() {
		onlineCatalogController.onUpdateCurrentContentDetails();
		offlineCatalogController.onUpdateCurrentContentDetails();
	}

	/**
	 * Clears the filters of the given view. Other menu items do nothing.
	 */
	protected void clearContentFilter(MainMenuItem mainMenuItem) {
		switch (mainMenuItem) {
		case ONLINE_CATALOG:
			onlineCatalogController.clearContentFilters();
			break;
		case OFFLINE_CATALOG:
			offlineCatalogController.clearContentFilters();
			break;
		case DOWNLOADS:
			model.getDownloadsModel().getContentFilter().removeAllTag();
			downloadsModelFilterChanged();
			break;
		case IPTV:
			iptvController.clearContentFilters();
			break;
		default:
			break;
		}
	}

	protected void onSearchDownloadModel(String search) {
		ClientContentFilter contentFilter = model.getDownloadsModel()
				.getContentFilter();
		contentFilter.setSearchQuery(search);
	}

	/**
	 * Runs on the Swing event thread. Without a login, the login dialog comes first, and the add
	 * dialog opens only if a login exists afterwards.
	 */
	private void showAddContentDialog(final String fileToOpen) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (model.getLogin() == null) {
					mainView.showLoginDialog(model);
				}

				if (model.getLogin() != null) {
					mainView.showAddContentDialog(fileToOpen, model);
				}

			}
		});
	}

	/**
	 * Speed test on its own thread. It downloads the test file one byte per read and stops when a
	 * logout clears the process flag. Speed is kilobytes read per elapsed second, shown in
	 * megabytes from 1000 KB/s upwards. Example: 5,242,880 bytes in 4 s is 1280 KB/s, shown as
	 * 1.25 MB/s. The result is then sent along with the support archive.
	 */
	protected void makeTestSpeed() {
		Thread th = new Thread() {
			@SuppressWarnings("deprecation")
			public void run() {
				model.setTestSpeedProcess(true);
				// A logout clears the flag that the read loop polls, which ends the download
				// through the IOException below. Only the first call to makeTestSpeed adds the listener.
				if (testSpeedLogoutListenerAdded.compareAndSet(false, true))
				eventDispatcher.addListener(LogoutEvent.class, new AppEventListener() {					
					@Override
					public void handleAppEvent(AppEvent appEvent) {
						model.setTestSpeedProcess(false);
					}
				});
				
				long timeStart = System.currentTimeMillis();
		        InputStream in = null;
		        ByteArrayOutputStream baos = null;
		        try {
		            URL website = new URL(testSpeedDownloadPath);
		            URLConnection connection;

		            connection = website.openConnection();
		            int fileSize = connection.getContentLength();
		            in = connection.getInputStream();
		            if (fileSize != -1) {
		            	// The buffer is presized to the announced length, or to 16,384 bytes when
		            	// the length is unknown.
		            	baos = new ByteArrayOutputStream(fileSize);
		            } else {
		            	baos = new ByteArrayOutputStream(16384);
		            }
		            byte[] byteArray = new byte[1];
		            int inputLine = -1;
		            long totalRead = 0;
		            while ((inputLine = in.read(byteArray)) != -1) {
		            	if(!model.isTestSpeedProcess()) {
		            		throw new IOException("Stop test speed, user went out");	            		
		            	}
		            	baos.write(byteArray,0,inputLine);
		            	totalRead += inputLine;
		            }
		            in.close();
		            in = null;
		            baos.close();
		            baos = null;
		            byteArray=null;

		            double timeDifference = (System.currentTimeMillis()-timeStart)/1000.;
		            // the content length may be unknown (-1), so the bytes actually read are used
		            double speed = (totalRead/1024.)/timeDifference;
		            StringBuilder message = new StringBuilder();
		            message.append("Время: ").append(timeDifference).append(" sec \n");
		            String strSpeed = String.format("%.2f", speed) + " Кбайт/сек";
		            if(speed >= 1000.) {
		            	strSpeed = String.format("%.2f", speed/1024.) + " Mбайт/сек";
		            }
		            message.append("Скорость: ").append(strSpeed).append(" \n");
		            File makeArchive = makeArchive(null, true);
		            if(model.isSendLogsProcess()){
		            	sendToServlet(makeArchive, "Другой город", "Другое",
		                 		"Тест скорости", null, "email", message.toString(), false);		            	
		            }
		            eventDispatcher.fireEvent(new TestSpeedStateEvent(this, "Тест скорости", true));
		            if(model.isSendLogsProcess()){
		            	FirstView.createMessageDialog(frameView, "Сообщение", "Скорость загрузки: " + strSpeed);
		            }
		        } catch (IOException e) {
		        	eventDispatcher.fireEvent(new TestSpeedStateEvent(this, "Тест скорости", true));
		        	log.error("Exception download file for test speed", e);
		        } finally {
					try {
						if (in != null) {
							in.close();
						}		 
						if (baos != null) {
							baos.close();
						}		 
					} catch (IOException e) {
						log.error("didn't close stream");
					}
		        }							
			}
		};
		th.start();
	}

	/**
	 * Credentials are stored under USER_NAME and USER_PWD, with the password encoded by
	 * PasswordTools. getAuthDate decodes them for auto-login and returns null unless both keys are
	 * present.
	 */
	public void saveAuthDate(DtoLogin dto) {
		propertiesStorage.setProperty(ClientPropertyEnum.USER_NAME, dto.getLogin());
		String encodingPwd = PasswordTools.encodingPwd(dto.getPassword());
		propertiesStorage.setProperty(ClientPropertyEnum.USER_PWD, encodingPwd);
	}
	
	public DtoLogin getAuthDate() {
		String login = propertiesStorage.getProperty(ClientPropertyEnum.USER_NAME);
		String password = propertiesStorage.getProperty(ClientPropertyEnum.USER_PWD);		
		if(login != null && password != null) {
			DtoLogin dto = new DtoLogin();
			dto.setLogin(login);
			String decodingPwd = PasswordTools.decodingPwd(password);
			dto.setPassword(decodingPwd);
			return dto;
		}
		return null;
	}

	public void deleAuthDate() {
		propertiesStorage.delProperty(ClientPropertyEnum.USER_NAME);
		propertiesStorage.delProperty(ClientPropertyEnum.USER_PWD);
	}

	/**
	 * Applies a confirmed password change to the login in the model and to the stored credentials.
	 * Does nothing when no password is pending or nobody is logged in.
	 */
	public void saveNewPassword() {
		String newPassword = model.getNewPassword();
		Login login = model.getLogin();
		if(newPassword != null && login != null) {
			login.setPassword(newPassword);
			String encodingPwd = PasswordTools.encodingPwd(newPassword);
			propertiesStorage.setProperty(ClientPropertyEnum.USER_PWD, encodingPwd);
		}			
	}

    /**
     * Self-repeating upload resume. The task clears the field before calling again, so the guard
     * lets the next round schedule; while a round is pending, extra calls return at once.
     */
    public void resumeUploading()
    {
    	if(completeUploadingTask != null) {
    		return;
    	}
    	completeUploadingTask = timer.schedule(new ClientTimerTask() {
			@Override protected void execute() {
				torrentClient.resumeUploading();
				completeUploadingTask = null;
				resumeUploading();	
			}
		}, RESUME_UPLOADING_DELAY);			// 1 minute
    }

	/**
	 * Called when content being added already exists locally. The new offline entry is removed and
	 * the user is told.
	 */
	public void onLocalContentExist(DownloadInfo downloadInfo) {
		if (downloadInfo == null) {
			return;
		}
		ContentDetails contentDetails = downloadInfo.getContentDetails();
		offlineCatalogController.removeContentInfo(contentDetails);
		mainView.showInformationDialog("Раздача не добавлена", "Уже имеется раздача с такими же данными");
		updateDownloadInfo();
	}

	public void onClickedDownloadButton(Long contentId, boolean saveAs) {
		DtoTorrentFile dto = new DtoTorrentFile();
		dto.setContentId(contentId);
		dto.setSaveAs(saveAs);
		Message message = clientMessageFactory.getSystemCommandFactory().createGetTorrentFile(dto);
		model.getCatalogSession().writeMessage(message);
	}

    /**
     * Variant by catalog id, for callers that have no ContentInfo; unlike the other variant, it
     * has no null check.
     */
    public void requestContentDetails(Long contentId)
    {
    	model.getOnlineCatalog().setWaitForContentDetails(contentId);
    	model.getOnlineCatalog().fireChanged();
        Message message = clientMessageFactory.getSystemCommandFactory().createGetContentDetailsCommand(contentId);
        model.getCatalogSession().writeMessage(message);
    }

	/**
	 * Redraws both catalogs and the downloads filter after login or logout.
	 */
	private void onAuthEventComplited() {
		eventDispatcher.fireEvent(new CatalogChangedEvent(this, model.getOnlineCatalog()));
		eventDispatcher.fireEvent(new CatalogChangedEvent(this, model.getOfflineCatalog()));
		eventDispatcher.fireEvent(new DownloadsModelFilterChanged(this));		
	}

	private void responseSubscriptionsContentAdded(DtoSubscribedContent dtoResult) {
        Message message = clientMessageFactory.getSystemCommandFactory().createAddSubscribedContentCommand(dtoResult);
        model.getCatalogSession().writeMessage(message);
	}
	
	public void requestSendSubscription(DtoSubscription dto) {
        Message message = clientMessageFactory.getSystemCommandFactory().createSendSubscriptionCommand(dto);
        model.getCatalogSession().writeMessage(message);
	}

	private void requestDeleteSubscription(Long id) {
        Message message = clientMessageFactory.getSystemCommandFactory().createDeleteSubscriptionCommand(id);
        model.getCatalogSession().writeMessage(message);
	}
	
	private void requestGetAllSubscriptions() {
        Message message = clientMessageFactory.getSystemCommandFactory().createGetSubscriptionsCommand(null);
        model.getCatalogSession().writeMessage(message);
	}
	
	public void requestSubscribedContentList(List<Long> list) {
		Message message = clientMessageFactory.getSystemCommandFactory().createGetSubscribedContentListCommand(list);
        model.getCatalogSession().writeMessage(message);
	}
	
	protected void deleteSubscribedContent(List<Long> contentsId) {
		subscriptionsController.deleteSubscribedContent(contentsId);
	}
	
    /**
     * Repeats every GET_SUBSCRIPTIONS_DELAY for the life of the process, rescheduling itself after
     * each poll.
     */
    private void registrSubscriptionTask() {
        timer.schedule(new ClientTimerTask() {
			@Override protected void execute() {
				updateSubscribedContent();
				registrSubscriptionTask();	
			}
		}, GET_SUBSCRIPTIONS_DELAY);
    }

    private void updateSubscribedContent() {
    	// Polls only while online and logged in. Otherwise the round is skipped, but the schedule
    	// continues.
    	if(model.isCatalogOnline() && model.getLogin() != null) {
            Message message = clientMessageFactory.getSystemCommandFactory().createUpdateSubscribedContentCommand();
            model.getCatalogSession().writeMessage(message);				
    	}
	}
	
	/**
	 * Runs on first launch only: it copies the install type from the bundled resources into the
	 * properties.
	 */
	private void sourceClientInstallInit() {
		if(propertiesStorage.getProperty(ClientPropertyEnum.INSTALL_TYPE) == null) {
			String installType = resourceManager.getStringResource(ResourceEnum.CLIENT_INSTALL_TYPE);
			if(installType != null){
				propertiesStorage.setProperty(ClientPropertyEnum.INSTALL_TYPE, installType);
			} else {
				log.debug("Exception init source client install. Property is null");				
			}
		}
	}
	
    /**
     * A subscription counts as existing when another entry equals it. The entry with the same
     * non-null id is skipped, so editing a subscription without changing its filters is allowed.
     * Example: editing subscription 5 to match subscription 8 is rejected.
     */
    private boolean subsriptionAlreadyExists(Subscription subscription) {
		List<Subscription> subscriptionsList = subscriptionsModel.getSubscriptionsList();
		
		for (Subscription elem : subscriptionsList) {
			// an entry with the same id is the subscription itself
			if(subscription.getId() != null && subscription.getId().equals(elem.getId())){
				continue;
			} else if(subscription.equals(elem)) {
				return true;
			} 			
		}
		return false;
	}
	
	/**
	 * Retries the update download 7000 ms later, resuming from the same file.
	 */
	private void registrRepeatUpdateTask(final String downloadUrl, final boolean needUpdate) {
		timer.schedule(new ClientTimerTask() {
			@Override
			protected void execute() {
				updateApp(downloadUrl, needUpdate);				
			}
		}, 7000);
	}
	
	/**
	 * Reuses the remembered update file, so a retry resumes it. Otherwise the platform creates a
	 * file and its path is remembered, which also stops tryToConnect until the name is cleared.
	 */
	private File getUpdateFile(Platform currentPlatform) throws IOException {
		String updateFileName = model.getUpdateFileName();
		File updateFile;
		if (updateFileName != null) {
			updateFile = new File(updateFileName);
		} else {
			updateFile = currentPlatform.createUpdateFile();
			model.setUpdateFileName(updateFile.getAbsolutePath());
		}
		return updateFile;
	}

	/**
	 * Adds the details to the online catalog and marks them as the requested item by catalog id.
	 */
	public void setRequestedContent(ContentInfo contentDetails) {
		model.getOnlineCatalog().addContent(contentDetails);
		model.getOnlineCatalog().setRequestedContentDetails(contentDetails.getCatalogId());
	}
	
	public void setRequestedChannel(ContentInfo contentDetails) {
		model.getIptvModel().addContent(contentDetails);
		model.getIptvModel().setRequestedContentDetails(contentDetails.getCatalogId());
	}

	/**
	 * UPnP defaults to on, stored as "1" on the first start.
	 */
	private void initUpnpService() {
		if(propertiesStorage.getProperty(ClientPropertyEnum.UPNP_SERVICE) == null) {
			propertiesStorage.setProperty(ClientPropertyEnum.UPNP_SERVICE, "1");
		}
		if(propertiesStorage.getProperty(ClientPropertyEnum.UPNP_SERVICE).equals("1")) {
			upnpMediaService.start();
		}
	}
	
	/**
	 * Content sets and categories are requested together; requestCategoryList skips its part
	 * during a search.
	 */
	public void requestContentSetList(ContentTypeEnum contentType) {
		Message message = clientMessageFactory.getSystemCommandFactory().createGetContentSetList(contentType);
		model.getCatalogSession().writeMessage(message);
		requestCategoryList(contentType);
	}


    public void sendClientPeriodicStat(ClientStatDto dto) {
        Message message = clientMessageFactory.getSystemCommandFactory().createSendClientStatistics(dto);
        model.getCatalogSession().writeMessage(message);
    }

    /**
     * Asks for messages of one type that are newer than the last stored one; with none stored,
     * lastId is null.
     */
    public void requestServerMessages(MessageTypeEnum messageType) {
    	MessageModel lastServerMessage = messageController.getLastServerMessage(messageType);
    	Long externalId = null;
    	if(lastServerMessage != null){
        	externalId = lastServerMessage.getExternalId();    		
    	}
        DtoMessageRequest dto = new DtoMessageRequest();

        dto.setLastId(externalId);
        dto.setMessageType(messageType);

        Message message = clientMessageFactory.getSystemCommandFactory().createGetServerMessageCommand(dto);
        model.getCatalogSession().writeMessage(message);
    }
    
    private void registrNoticeCleaner() {
        timer.schedule(new ClientTimerTask() {
            @Override
            protected void execute() {
                deleteOldNotices();
            }
        }, NOTICE_CLEANER_DELAY);			// every 24 hours
    }
    
    /**
     * deleteOldNotices and registrNoticeCleaner call each other through the timer, so cleanup
     * repeats daily from the first call in run.
     */
    private void deleteOldNotices() {
    	messageController.deleteOldNotices();
    	registrNoticeCleaner();
	}
}
