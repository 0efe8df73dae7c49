package biz.cyridor.client;
import biz.cyridor.catalog.content.dto.DtoClientInfo;
import biz.cyridor.catalog.content.dto.DtoComment;
import biz.cyridor.catalog.content.dto.DtoComments;
import biz.cyridor.catalog.content.dto.DtoContentScreenshots;
import biz.cyridor.catalog.content.dto.DtoImageModel;
import biz.cyridor.catalog.content.dto.DtoLogin;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentScreenshots;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.persistance.Comment;
import biz.cyridor.catalog.persistance.ImageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.catalog.persistance.version.DtoUpdateClientVersion;
import biz.cyridor.catalog.persistance.version.DtoUpdateDetails;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.CommentsModelChangedEvent;
import biz.cyridor.client.event.CompliteNewUserEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.FilterPanelUpate;
import biz.cyridor.client.event.chat.ChatModelChangedEvent;
import biz.cyridor.client.model.ClientPropertyEnum;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.modelstorage.ClientPropertiesStorage;
import biz.cyridor.client.persistance.ClientInfoFactory;
import biz.cyridor.client.torrent.statistic.TorrentStatisticService;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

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
    private ClientMemoryStorage clientMemoryStorage;

	@Autowired
	private DtoObjectFactory dtoObjectFactory;

	@Autowired
	private ClientInfo clientInfo;

	@Autowired
	private ClientPropertiesStorage propertiesStorage;

	@Autowired
	private ClientInfoFactory clientInfoFactory;

	@Autowired
	private MainView frameView;

	@Autowired
	private TorrentStatisticService torrentStatisticService;

	@Autowired
	private KeepAliveController keepAliveController;

	@Autowired
	private SubscriptionsModel subscriptionsModel;

	/**
	 * Answers the session request. An "ok" status either confirms the session or carries a refusal
	 * text, and any other status triggers client registration.
	 */
	public class CreateClientSession implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if ("ok".equals(message.getResponseStatus())) {
				// A non-empty String on an "ok" status is the server's refusal text, not a
				// success. Any other value, including null, counts as an accepted session, because
				// instanceof is false for null.
				if (message.getCommandValue() instanceof String && !((String)message.getCommandValue()).isEmpty()) {
					String commandValue = (String)message.getCommandValue();
					onCatalogDisconnect();
					// The refusal dialog appears only while the flag is unset, so repeated
					// refusals during reconnect attempts do not stack dialogs. The disconnect
					// above still happens every time.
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

	public class RegisterClient implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			// Only a Long id registers the client. Any other value is ignored and no session is
			// started. The id and the running version are persisted before the session is
			// registered.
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
				// Any OS name containing "xp" in any case gets the administrator hint, for example
				// "Windows XP". It is appended to whichever dialog is shown.
				if (osName.toLowerCase().contains("xp")) {
					additionalMsg = new String();
					additionalMsg = "Перед обновлением убедитесь, что программа запущена от имени администратора компьютера. Иначе обновление не будет установлено.";
				}
				// A forced update wins over the version comparison. The blocking dialog is shown
				// even if the running version is not below the offered one.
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

	public class UpdateVersion implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoUpdateClientVersion) {
				DtoUpdateClientVersion dto = (DtoUpdateClientVersion)message.getCommandValue();
				// The version sent by the server is saved, and then the session is requested
				// again. The client info is built from the local state, but the id is replaced
				// with the one the server returned.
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


	public class SendTorrentStatistic implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			// The value is the extraction time of the statistics the server accepted. It is passed
			// on so those records can be deleted locally.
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
				// Server error texts are matched exactly. Any other text falls back to the generic
				// support message.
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
	public class LoginCommand implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			// Only a DtoLogin means success. Any other value is reported to the user as a wrong
			// login or password.
			if (message.getCommandValue() instanceof DtoLogin) {
				DtoLogin dto = (DtoLogin) message.getCommandValue();
				// The session id reaches the keep-alive controller first. Then the model is
				// updated and changed listeners are notified, and only after that are
				// subscriptions and server messages requested.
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
			// The waiting flag is cleared on both success and failure.
			model.setWaitingLogin(false);
			return null;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "Login";
		}
	}

	public class LogoutCommand implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getResponseStatus().equals("ok")) {
				// Logout clears the login, the chat themes and the subscriptions before the
				// content info is refreshed, so the refreshed content info reflects a logged-out
				// state.
				model.setLogin(null);
				model.setWaitingLogin(false);
				model.fireChanged();
				model.getChatModel().clearThemes();
                subscriptionsModel.clear();
				updateCurrentContentInfo();
				deleAuthDate();
				onAuthEventComplited();
				// Chat views are refreshed only when chat is the current menu item. Chat themes
				// are cleared either way.
				if (MainMenuItem.CHAT == model.getCurrentMenuItem()) {
					eventDispatcher.fireEvent(new ChatModelChangedEvent(this, null, true, true, true));
				}
				// A non-empty value here is the reason for being logged out and is shown to the
				// user. An empty one logs out silently.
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

	public class AddScreenShootCommand implements CommandController {

		/** {@inheritDoc} */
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

		/** {@inheritDoc} */
		public String getName() {
			return "ADD_CONTENT_SCREENSHOOT";
		}
	}

	public class GetContentImagesCommand implements CommandController {

        /**
         * {@inheritDoc}
         */
        public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
            Message message = userSessionContext.getIncomingMessage();
            // Each message carries a single image, which is added to the screenshot browser as it
            // arrives.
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
            if (message.getCommandValue() instanceof DtoContentScreenshots) {
                DtoContentScreenshots dto = (DtoContentScreenshots) message.getCommandValue();
                ContentScreenshots bean = dtoObjectFactory.createBean(dto);
                long catalogId = bean.getContentId();
                // The screenshot carries the catalog (external) content id, but storage is keyed
                // by the local id. The local id is resolved through the download info registered
                // for that catalog id.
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

	public class GetCommentsCommand implements CommandController {

		/** {@inheritDoc} */
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoComments) {
				DtoComments dtoComments = (DtoComments)message.getCommandValue();
				// Comments for this content are cleared before the new list is added, so a reload
				// replaces the list instead of appending duplicates.
				model.getCommentsStorage().clean(dtoComments.getContentId());
				model.getCommentsStorage().addComments(dtoObjectFactory.createBeanCommentsList(dtoComments.getCommentList()));
				eventDispatcher.fireEvent(new CommentsModelChangedEvent(model.getCommentsStorage()));
			}
			return RESPONSE_WONT_SEND;
		}

		/** {@inheritDoc} */
		public String getName() {
			return "GET_CONTENT_COMMENTS";
		}
	}

	public class AddCommentCommand implements CommandController {

		/**
		 * {@inheritDoc}
		 */
		public Object processCommand(MessageProcessingContext userSessionContext)
				throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoComment) {
				DtoComment dtoComment = (DtoComment) message.getCommandValue();
				Comment comment = dtoObjectFactory.createBean(dtoComment);
				model.getCommentsStorage().addComment(comment);
				eventDispatcher.fireEvent(new CommentsModelChangedEvent(model.getCommentsStorage()));
			} else if (message.getCommandValue() instanceof String) {
				String value = (String) message.getCommandValue();
				// Only this exact server text raises the notice and returns null. Any other String
				// is ignored and handled like a silent success.
				if ("Not all catalogs are online, we can't process this operation".equals(value)) {
					FirstView.createMessageDialog(
							frameView,
							"Уведомление",
					"Отправка комментариев временно недоступна. Попробуйте повторить через 20 минут."
				);
					// Returns null here, unlike the RESPONSE_WONT_SEND returned on the other
					// paths.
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
}
