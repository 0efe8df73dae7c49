package biz.cyridor.client;
import biz.cyridor.catalog.content.dto.DtoContentDetails;
import biz.cyridor.catalog.content.dto.DtoContentExternalData;
import biz.cyridor.catalog.content.dto.DtoContentInfo;
import biz.cyridor.catalog.content.dto.DtoContentTypeVisibility;
import biz.cyridor.catalog.content.dto.DtoSubscribedContent;
import biz.cyridor.catalog.content.dto.DtoSubscription;
import biz.cyridor.catalog.content.dto.DtoTorrentFile;
import biz.cyridor.catalog.content.dto.DtoUserStatistics;
import biz.cyridor.catalog.content.model.ContentStatusEnum;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.content.model.Subscription;
import biz.cyridor.catalog.content.model.catalog.ContentDetails;
import biz.cyridor.catalog.content.model.catalog.ContentInfo;
import biz.cyridor.catalog.content.model.catalog.ContentInfoFactory;
import biz.cyridor.catalog.content.model.catalog.DtoObjectFactory;
import biz.cyridor.catalog.persistance.user.messages.DtoMessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageModel;
import biz.cyridor.catalog.persistance.voting.DtoVoting;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.GetChangePasswordEvent;
import biz.cyridor.client.event.GetRecoveryPasswordEvent;
import biz.cyridor.client.event.GetUserStatisticsEvent;
import biz.cyridor.client.event.MainMenuClickEvent;
import biz.cyridor.client.event.StartDownloadEvent;
import biz.cyridor.client.event.VotingsListChangedEvent;
import biz.cyridor.client.model.ClientTypeModel;
import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.model.VotingModel;
import biz.cyridor.client.model.catalog.CatalogModel;
import biz.cyridor.client.model.catalog.SubscriptionsModel;
import biz.cyridor.client.modelstorage.ClientMemoryStorage;
import biz.cyridor.client.modelstorage.ClientVisibilityStorage;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.newspage.NewsButtons;
import biz.cyridor.torrent.common.ITorrent;
import biz.cyridor.torrent.common.TorrentFactory;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component whose inner CommandController classes handle incoming server messages. Each
 * handler checks the payload type first; a payload of another type is logged or ignored and
 * changes nothing.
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
	private ClientMemoryStorage clientMemoryStorage;

	@Autowired
	private IptvController iptvController;

	@Autowired
	private DtoObjectFactory dtoObjectFactory;

	@Autowired
	private ClientVisibilityStorage clientVisibilityStorage;

	@Autowired
	private MainView frameView;

	@Autowired
	private MessageController messageController;

	@Autowired
	private SubscriptionsController subscriptionsController;

	@Autowired
	private SubscriptionsModel subscriptionsModel;

	public class GetContentExternalDataCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message msg = userSessionContext.getIncomingMessage();
			if (msg.getCommandValue() instanceof DtoContentExternalData) {
				DtoContentExternalData dto = (DtoContentExternalData) msg.getCommandValue();

				Long contentId = dto.getContentId();
				Float rating = dto.getRating();
				// A missing rating or download count is stored as 0. The other values, including
				// ownRating, leechers and seeders, are passed on as received, nulls included.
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

				// Nothing is updated unless a download exists for this content id.
				DownloadInfo downloadInfo = clientMemoryStorage.getDownloadInfoByContentInfoExternalId(contentId);
				if (downloadInfo != null) {
					ContentDetails contentDetails = downloadInfo.getContentDetails();
					Long localId = contentDetails.getLocalId();
					CatalogModel offlineCatalog = model.getOfflineCatalog();
					// If the content also exists in the offline catalog under its local id, that
					// entry gets the new values instead of the download's own details. The cast
					// assumes offline catalog entries are ContentDetails.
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
					// The change is fired once, after all fields are set, so listeners see a
					// complete update.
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
				// The password is saved only when the answer matches this exact success text, and
				// it is saved before listeners get the event. Any other text is passed to the
				// event without saving.
				if ("Пароль успешно изменен".equals(answer)) {
					saveNewPassword();
				}
				eventDispatcher.fireEvent(new GetChangePasswordEvent(this, answer));
			} else {
				log.warn(msg.getCommandValue().toString());
			}
			// The pending new password is cleared on every path, whether the change worked, failed
			// or the payload had an unexpected type.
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
			if (msg.getCommandValue() instanceof DtoTorrentFile) {
				try {
					DtoTorrentFile dto = (DtoTorrentFile) msg.getCommandValue();
					long contentId = dto.getContentId();
					byte[] torrentFile = dto.getTorrentFile();
					boolean saveAs = dto.isSaveAs();
					ContentDetails contentDetails = (ContentDetails) model.getOnlineCatalog().getCurrentContentInfo();
					// The reply is dropped when the online catalog no longer shows the content it
					// was requested for, for example after the user has moved to other content.
					if (contentDetails == null || !contentDetails.getCatalogId().equals(contentId)) {
						return null;
					}
					// The torrent bytes are stored before parsing, so they stay on the details
					// even if parsing throws below.
					contentDetails.setTorrentFile(torrentFile);
					ITorrent torrent = TorrentFactory.load(torrentFile, false);
					// A torrent with several files always goes through the file choice dialog, and
					// the saveAs flag is handed to it. A single-file torrent asks for a directory
					// only when saveAs is set; otherwise the download starts right away.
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
			if (msg.getCommandValue() instanceof List) {
				@SuppressWarnings("unchecked")
				List<DtoSubscription> listDto = (List<DtoSubscription>) msg.getCommandValue();
				List<Subscription> list = new LinkedList<Subscription>();
				for (DtoSubscription dto : listDto) {
					list.add(dtoObjectFactory.createBean(dto));
				}
				// The received list replaces the stored subscriptions even when it is empty.
				// Subscribed content is refreshed only when at least one subscription arrived.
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
			if (msg.getCommandValue() instanceof DtoSubscribedContent) {
				DtoSubscribedContent dtoResult = (DtoSubscribedContent) msg.getCommandValue();

				Set<Long> contentIdList = dtoResult.getContentIdList();
				ContentTypeEnum contentType = dtoResult.getContentType();
				Long subscriptionId = dtoResult.getSubscriptionId();
				Long userId = dtoResult.getUserId();

				// The server gets its response only after the content has been added locally.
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
			// This default text is shown when the payload is not a string. The dialog is shown in
			// every case.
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
			// Unlike the handlers that return null, the IPTV, visibility and voting handlers
			// return RESPONSE_WONT_SEND.
			return Controller.RESPONSE_WONT_SEND;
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
			if (msg.getCommandValue() instanceof List) {
				@SuppressWarnings("unchecked")
				List<DtoContentTypeVisibility> list = (List<DtoContentTypeVisibility>) msg.getCommandValue();
				if (list != null) {
					for (DtoContentTypeVisibility dto : list) {
						// Every received role and content type pair is merged into the storage
						// before the combined map is read back.
						clientVisibilityStorage.updateVisibility(dto.getRoleId(), dto.getContentTypeId());
					}
					Map<Integer, List<ContentTypeEnum>> allVisibility = clientVisibilityStorage.getAllVisibility();
					// The model's map is replaced only when the storage holds at least one entry,
					// so an empty reply keeps the visibility already in the model.
					if (allVisibility != null && !allVisibility.isEmpty()) {
						model.setVisibilityContentTypeMap(allVisibility);
					}
				}
			} else {
				log.warn("Unexpected command value: " + msg.getCommandValue());
			}
			return Controller.RESPONSE_WONT_SEND;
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
				for (DtoVoting dto : list) {
					VotingModel votingModel = new VotingModel(dtoObjectFactory.createBean(dto));
					List<Integer> chosenAnswers = dto.getChosenAnswers();
					// A voting asks for attention only when the user has chosen no answers and its
					// finishing time is later than now. For example, with a finishing time one
					// hour ahead and an empty answer list, needShowVotings becomes true.
					if ((chosenAnswers == null || chosenAnswers.isEmpty()) && votingModel.getFinishigTime() != null
							&& votingModel.getFinishigTime() > currentTime) {
						needShowVotings = true;
					}
					votingModel.setOwnAnswers(chosenAnswers);
					listVotings.add(votingModel);
				}
				// Still-running votings go before finished ones, and among running ones the
				// unanswered ones go first. The same currentTime is used for every comparison, so
				// an ordering decided early in the sort does not shift while the sort is still
				// going.
				Collections.sort(listVotings, new Comparator<VotingModel>() {

					@Override
					public int compare(VotingModel o1, VotingModel o2) {
						if (currentTime >= o1.getFinishigTime()) {
							return 1;
						}
						if (currentTime >= o2.getFinishigTime()) {
							return -1;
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
				boolean openVotings = false;
				// Votings open by themselves only on the first list received (no list stored yet),
				// when at least one voting still needs an answer and its tab is not already
				// showing. This test has to run before setVotingsList below, or the stored list
				// would never be null here.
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
				} else {
					// When nothing is opened automatically, listeners are still told that the
					// stored list was replaced.
					eventDispatcher.fireEvent(new VotingsListChangedEvent(this, false));
				}
			}
			return Controller.RESPONSE_WONT_SEND;
		}

		@Override
		public String getName() {
			return "GET_VOTINGS";
		}

	}

}
