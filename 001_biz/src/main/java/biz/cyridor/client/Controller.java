package biz.cyridor.client;

import biz.cyridor.catalog.client.ClientMessageFactory;
import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;
import biz.cyridor.catalog.content.dto.DtoComments;
import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentSet;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.dto.DtoTag;
import biz.cyridor.catalog.content.model.ContentFilterDtoFactory;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfoFactory;
import biz.cyridor.catalog.content.model.catalog.ContentSet;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.content.model.catalog.Tag;
import biz.cyridor.catalog.content.model.catalog.TypeModelStorage;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.catalog.persistance.version.MakeClientVersion;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.CommentsModelChangedEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.StartTorrentClientEvent;
import biz.cyridor.client.infotest.InfoTest;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.ParentalControlModel;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.modelstorage.ClientVisibilityStorage;
import biz.cyridor.client.persistance.ClientInfoFactory;
import biz.cyridor.client.persistance.parentalcontrol.ParentControlManager;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;
import biz.cyridor.client.statistic.StartupTimeAggrigator;
import biz.cyridor.client.stream.HttpStreamer;
import biz.cyridor.client.torrent.ServerSocketProvider;
import biz.cyridor.client.torrent.TorrentClient;
import biz.cyridor.client.torrent.statistic.TorrentStatisticService;
import biz.cyridor.client.upnp.UpnpMediaService;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.newspage.NewsButtons;
import biz.cyridor.torrent.common.TorrentFactory;
import biz.cyridor.util.Utils;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ScheduledFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Handles the "system" command group from the catalog server and drives client startup through
 * run(). Each command's reply is applied to the shared Model or forwarded to the sub-controllers.
 */
@Component
public class Controller extends AbstractMsgObjectController implements Runnable, InstanceManager.InstanceListener {
	private static final String UTF_8 = "UTF-8";
	private static final Logger log = LoggerFactory.getLogger(Controller.class);
	/**
	 * Delays are in milliseconds: 10 * 1000 is 10 s between reconnect attempts.
	 */
	private static final long RECONNECT_DELAY = 10 * 1000;
	private static final long DOWNLOADS_REFRESH_DELAY = 500;
	/**
	 * 60 * 1000 ms is one minute.
	 */
	private static final long RESUME_UPLOADING_DELAY = 60 * 1000;
	/**
	 * 24 * 60 * 60 * 1000 is 86,400,000 ms, one day.
	 */
	private static final long NOTICE_CLEANER_DELAY = 24 * 60 * 60 * 1000;
	@Value("${subscription.update.time}")
	private long GET_SUBSCRIPTIONS_DELAY;

	@Autowired
	private IView mainView;
	@Autowired
	private ClientHandler clientHandler;
	@Value("${server.address}")
	private String serverAddress;
	@Value("${server.port}")
	private Integer serverPort;
	@Value("${client.upload.url}")
	private String clientDataUploadUrl;
	@Value("${client.partner.path}")
	private String partnerPath;
	@Value("${client.test.speed.url}")
	private String testSpeedDownloadPath;
	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private Model model;
	@Autowired
	private ClientMessageFactory clientMessageFactory;
	@Autowired
	private ClientTimer timer;
	@Autowired
	private ContentFilterDtoFactory contentFilterFactory;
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
	private IptvController iptvController;
	@Autowired
	private OfflineCatalogController offlineCatalogController;
	@Autowired
	private ServerSocketProvider serverSocketProvider;
	@Autowired
	private HttpStreamer httpStreamer;
	@Autowired
	private DtoObjectFactory dtoObjectFactory;
	@Autowired
	private ClientInfo clientInfo;
	/**
	 * This is read when the bean is constructed, not injected, so the current platform must be set
	 * before Spring creates this controller.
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
	private ScheduledFuture<?> downloadsModelRefreshTask;
	private String fileToOpen;
	@Autowired
	private TypeModelStorage typeModelStorage;
	@Autowired
	private MessageController messageController;
	@Autowired
	private KeepAliveController keepAliveController;
	@Autowired
	private TorrentFactory torrentFactory;
	private ScheduledFuture<?> completeUploadingTask;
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
	 * Commands are registered once, here, under the "system" group name. An incoming message is
	 * dispatched by the name each command returns from getName().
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
	 * Storages and sub-controllers are initialized before the view, so mainView.init() sees loaded
	 * models. The first exception stops the sequence and is only logged, so the application is
	 * then never started.
	 */
	@Override
	public void run() {
		try {
			deleteOldNotices();
			torrentClient.init();
			clientMemoryStorage.init();
			clientVisibilityStorage.init();
			sourceClientInstallInit();
			initClientInfo();
			onlineCatalogController.init(model.getOnlineCatalog());
			offlineCatalogController.init(model.getOfflineCatalog());
			iptvController.init(model.getIptvModel());
			messageController.init();
			updateDownloadInfo();
			httpStreamer.init();
			model.setVisibilityContentTypeMap(clientVisibilityStorage.getAllVisibility());
			mainView.init();
			ParentalControlModel parentalControlModel = parentControlManager.loadSettings();
			model.setParentalControlModel(parentalControlModel);

			// choosingFolder() is only asked when no downloads folder is stored. If it returns
			// false, folder setup runs instead of startApplication().
			if (propertiesStorage.getProperty(ClientPropertyEnum.DOWNLOADS_FOLDER) == null &&
					!mainView.choosingFolder()) {
				downloadFolderInit();
			} else {
				startApplication();
			}
		} catch (Exception e) {
			log.error("Unable to initialize client", e);
		}
	}

	/**
	 * Quality filters are restored before connecting, so the first catalog replies are already
	 * filtered.
	 */
	private void startApplication() {
		initPreferredQuality();
		registrSubscriptionTask();
		startupTimeAggrigator.started();
		messageController.updateCountMessages(0L);
		tryToConnect();
		// A file passed at launch is offered only after the connection attempt has been started.
		// Null and empty values are ignored.
		if (fileToOpen != null && !fileToOpen.isEmpty()) {
			showAddContentDialog(fileToOpen);
		}
		initUpnpService();
		log.info("Application started. v" + resourceManager.getStringResource(ResourceEnum.VERSION_TEXT));
	}

	private void initPreferredQuality() {
		model.initQualityMap();
		qualityService.readQualityFilter();
		onlineCatalogController.restoreQualityFilter(false);
		offlineCatalogController.restoreQualityFilter(false);
	}

	/**
	 * Any failure while collecting host data, including Throwable, is wrapped in a
	 * ClientException, which aborts run().
	 */
	private void initClientInfo() throws ClientException {
		try {
			InetAddress localHost = InetAddress.getLocalHost();
			clientInfo.setIpAddress(Utils.join(localHost.getAddress(), "."));

			// "unknown mac" is set first and stays when no interface matches the address or the
			// interface reports no hardware address. A 6-byte address becomes six values joined
			// with ":".
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localHost);
			clientInfo.setMacAddress("unknown mac");
			if (networkInterface != null) {
				byte[] hardwareAddress = networkInterface.getHardwareAddress();
				if (hardwareAddress != null && hardwareAddress.length > 0) {
					clientInfo.setMacAddress(Utils.join(hardwareAddress, ":"));
				}
			}

			String osName = PlatformProvider.getCurrentPlatform().getOSName();
			// Blank or missing values fall back to a placeholder, so the server never gets a null
			// OS name.
			if (osName == null || osName.trim().isEmpty()) {
				clientInfo.setOsName("unknown os");
			} else {
				clientInfo.setOsName(osName);
			}

			String pcName = PlatformProvider.getCurrentPlatform().getPCName();
			if (pcName == null || pcName.trim().isEmpty()) {
				clientInfo.setPcName(localHost.getCanonicalHostName());
			} else {
				clientInfo.setPcName(pcName);
			}

			Long version = MakeClientVersion.StringToLong(resourceManager.getStringResource(ResourceEnum.VERSION_TEXT));
			clientInfo.setVersion(version);

			String strInstallType = propertiesStorage.getProperty(ClientPropertyEnum.INSTALL_TYPE);


			// A missing or non-numeric INSTALL_TYPE leaves installType null. Integer.valueOf(null)
			// throws NumberFormatException, which is only logged here.
			Integer installType = null;
			try {
				installType = Integer.valueOf(strInstallType);
			} catch (NumberFormatException e) {
				log.info("Exception init install type client", e);
			}
			clientInfo.setInstallType(installType);

			// Keep-alive gets the info only after every field is filled in.
			keepAliveController.setClientInfo(clientInfo);
		} catch (Throwable t) {
			throw new ClientException("Unable to collect client info", t);
		}
	}

	/**
	 * No connection is made while an update file is pending. A failed connect goes through
	 * onCatalogDisconnect(), which may schedule the next attempt.
	 */
	private void tryToConnect() {
		if (model.getUpdateFileName() != null) return;
		try {
			clientHandler.connect(model.getCatalogSession(), serverAddress, serverPort);
		} catch (ClientException e) {
			onCatalogDisconnect();
		}
	}

	/**
	 * The catalog connection's local address is reused for the torrent server socket, so the
	 * torrent client starts only after it is set.
	 */
	private void onCatalogConnect() {
		serverSocketProvider.setLocalAddress((InetSocketAddress) model.getCatalogSession()
				.getConnection().getLocalAddress());
		eventDispatcher.fireEvent(new StartTorrentClientEvent(this));
		versionClientInit();
		offlineCatalogController.catalogModel.fireChanged();
	}

	/**
	 * CLIENT_ID must already be stored as a number, since Long.valueOf throws on null or
	 * non-numeric text.
	 */
	private void onSessionRegister() {
		Long clientId = Long.valueOf(propertiesStorage.getProperty(ClientPropertyEnum.CLIENT_ID));
		model.setClientId(clientId);
		model.setOfflineMode(false);
		model.setCatalogOnline(true);
		keepAliveController.setClientId(clientId);
		onlineCatalogController.onCatalogConnect();
		// The default menu item is chosen only when none is selected, so a reconnect keeps the
		// user's current view.
		if (model.getCurrentMenuItem() == null) {
			boolean showActions = false;
			long currentTime = System.currentTimeMillis();
			// the actions tab is shown first only before 2014-01-15 00:00 UTC
			if (currentTime < 1389744000000L) {
				showActions = true;
			}
			onMainMenuSelect(MainMenuItem.values()[0]);
			if (showActions) {
				mainView.chooseMainTabItem(NewsButtons.ACTIONS, true);
			}

		}

		// Type data is fetched once, until the type model is ready. Visibility is requested on
		// every registration.
		if (!model.getTypeModel().isReady()) {
			requestTypeData();
		}
		requestTypeVisibility();
		messageController.addMessage(MessageModel.catalogConnected("\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e",
				"\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e"));
		// Login is requested only when saved credentials exist.
		DtoLogin dtoLogin = getAuthDate();
		if (dtoLogin != null) {
			requestUserLoginInfo(dtoLogin);
		}
		torrentClient.resumeUploading();
		model.getOnlineCatalog().setShowedConnectedProblem(false);
		resumeUploading();
		requestGetAllVotings();
		requestServerMessages(MessageTypeEnum.FOR_ALL_CLIENTS);
	}

	/**
	 * A null offline mode means no session was ever registered, so only a retry is scheduled.
	 * false means online was expected, so the state is reset and a retry follows. true means
	 * offline was chosen, so no retry happens.
	 */
	private void onCatalogDisconnect() {
		model.setWaitingLogin(false);
		if (model.getOfflineMode() == null) {
			registrReconnectTask();
		} else {
			// The isCatalogOnline() guard makes the reset and the disconnect message happen once
			// per lost connection, not on every failed retry.
			if (model.isCatalogOnline()) {
				model.setCatalogOnline(false);
				model.setLogin(null);
				model.getOnlineCatalog().setWaitForContentList(false);
				model.getOnlineCatalog().setWaitForContentDetails(null);
				messageController.addMessage(MessageModel.catalogDisconected("\u041e\u0442\u0441\u0443\u0441\u0442\u0432\u0443\u0435\u0442 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c",
						"\u041f\u0440\u043e\u0432\u0435\u0440\u044c\u0442\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u0418\u043d\u0442\u0435\u0440\u043d\u0435\u0442\u0443"));
				offlineCatalogController.catalogModel.fireChanged();
			}
			// Unboxing is reached only after the null check above.
			if (!model.getOfflineMode()) {
				registrReconnectTask();
			}
		}
		MainMenuItem currentMenuItem = model.getCurrentMenuItem();
		// Views that need the server are replaced by the offline catalog. Other views stay as they
		// are.
		if (currentMenuItem == null || currentMenuItem == MainMenuItem.ONLINE_CATALOG
				|| currentMenuItem == MainMenuItem.MAIN_PAGE
				|| currentMenuItem == MainMenuItem.CHAT
				|| currentMenuItem == MainMenuItem.IPTV) {
			eventDispatcher.fireEvent(new MainMenuClickEvent(this, MainMenuItem.OFFLINE_CATALOG));
		}
	}

	/**
	 * The task runs once, after RECONNECT_DELAY. Retries continue only because each failed
	 * tryToConnect() schedules a new one.
	 */
	private void registrReconnectTask() {
		timer.schedule(new ClientTimerTask() {
			@Override
			protected void execute() {
				tryToConnect();
			}
		}, RECONNECT_DELAY);
	}


	public class PingCommand implements CommandController {
		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			log.debug("ping is ok");
			// Ping only logs. No reply is sent back.
			return RESPONSE_WONT_SEND;
		}

		@Override
		public String getName() {
			return "Ping";
		}
	}

	public class GetContentDetailsCommand implements CommandController {
		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoContentDetails) {
				ClientTypeModel typeModel = model.getTypeModel();
				DtoContentDetails dtoContentDetails = (DtoContentDetails) message.getCommandValue();
				ContentDetails contentDetails = contentInfoFactory.createDetailsBean(typeModel, dtoContentDetails);
				setRequestedContent(contentDetails);
			} else {
				// The wait flag is cleared on an unexpected payload, so the UI does not keep
				// waiting for details that will not come.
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

	public class GetAllCategoryListCommand implements CommandController {
		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof Collection) {
				// The cast is unchecked. Each element is assumed to be a DtoTag, and any other
				// element fails inside the loop.
				Collection<DtoTag> list = (Collection<DtoTag>) message.getCommandValue();
				ArrayList<Tag> tags = new ArrayList<Tag>(list.size());
				ClientTypeModel typeModel = model.getTypeModel();
				for (DtoTag dtoTag : list) {
					tags.add(catalogModelFactory.createBean(typeModel, dtoTag));
				}
				// The category list is replaced as a whole, not merged.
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

	public class GetContentSetListCommand implements CommandController {
		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof Collection) {
				Collection<DtoContentSet> list = (Collection<DtoContentSet>) message.getCommandValue();
				ArrayList<ContentSet> tags = new ArrayList<>(list.size());
				CatalogModel onlineCatalog = model.getOnlineCatalog();
				for (DtoContentSet dtoContentSet : list) {
					tags.add(dtoObjectFactory.createBean(dtoContentSet));
				}
				onlineCatalog.setContentSetList(tags);
				// The content category is set after the set list is stored, since it depends on
				// that list.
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

	public class ImportContentDetailsCommand implements CommandController {
		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			// A matching payload is accepted without further handling. Only other payloads are
			// logged.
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

	public class GetCommentsCommand implements CommandController {
		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoComments) {
				DtoComments dtoComments = (DtoComments) message.getCommandValue();
				// Cached comments for this content are cleared first, so a reply replaces them
				// instead of adding duplicates. Payloads of any other type are ignored without
				// logging.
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

		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			// Only the literal status "ok" counts as success. Anything else logs the command value
			// as the failure text.
			if (message.getResponseStatus().equals("ok")) {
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
}
