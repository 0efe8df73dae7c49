/*
 * Drives the client chat by turning application events into requests written to the catalog
 * session, and turning the server's chat replies into updates of the shared ChatModel. The
 * constructor registers six command handlers under the "chat" controller name, and each handler
 * reports its command name through getName. Listeners are added only in the @PostConstruct step,
 * because the autowired fields are still null while the constructor runs. A typical path runs as
 * follows: entering the chat menu fires ChatSelectContentTypeEvent, which sends a room filter
 * request. The room-list reply then picks and joins a room, and the join reply fills in that
 * room's users.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.content.dto.DtoChatRoom;
import biz.cyridor.catalog.content.dto.DtoChatRoomFilter;
import biz.cyridor.catalog.content.dto.DtoChatRoomRequest;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.ChatCommandFactory;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.client.event.AppEvent;
import biz.cyridor.client.event.AppEventListener;
import biz.cyridor.client.event.CloseToTrayEvent;
import biz.cyridor.client.event.EventDispatcher;
import biz.cyridor.client.event.LogoutEvent;
import biz.cyridor.client.event.MainFrameVisibleEvent;
import biz.cyridor.client.event.MainMenuSelectedEvent;
import biz.cyridor.client.event.ThemeSelectEvent;
import biz.cyridor.client.event.UserEnteredEvent;
import biz.cyridor.client.event.chat.ChangeChatAnswerEvent;
import biz.cyridor.client.event.chat.ChatModelChangedEvent;
import biz.cyridor.client.event.chat.ChatSelectContentTypeEvent;
import biz.cyridor.client.event.chat.GoOutFromChatRoom;
import biz.cyridor.client.event.chat.SendNewAnswerEvent;
import biz.cyridor.client.model.ChatModel;
import biz.cyridor.client.model.ChatRoomModel;
import biz.cyridor.client.model.Model;
import biz.cyridor.client.persistance.ChatRoomFactory;
import biz.cyridor.client.view.MainMenuItem;
import biz.cyridor.client.view.ManageChatAnswerButtons;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ChatController extends AbstractMsgObjectController {

	private static final Logger log = LoggerFactory.getLogger(ChatController.class);

	@Autowired
	private ChatCommandFactory chatCommandFactory;
	@Autowired
	private ChatRoomFactory chatRoomFactory;
	@Autowired
	private Model model;
	@Autowired
	private EventDispatcher eventDispatcher;
	@Autowired
	private ChatModel chatModel;

	public ChatController() {
		super("chat");
		addCommand(new ChatPingCommand());
		addCommand(new FilterChatRoomsCommand());
		addCommand(new UserJoinChatRoomCommand());
		addCommand(new UserLeftChatRoomCommand());
		addCommand(new JoinChatRoomCommand());
		addCommand(new SendMessageToChatRoomCommand());
	}

	@PostConstruct
	private void registerListeners() {
		// After login, while the chat menu is shown, re-fires the saved content type so the room
		// list is requested. The on* request methods do nothing until a login is present.
		eventDispatcher.addListener(UserEnteredEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				if (model.getCurrentMenuItem() == MainMenuItem.CHAT && model.getLogin() != null) {
					ContentTypeEnum contentType = chatModel.getClientFilter().getContentType();
					eventDispatcher.fireEvent(new ChatSelectContentTypeEvent(this, contentType));
				}
			}
		});
		eventDispatcher.addListener(MainMenuSelectedEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// Leaving chat is checked first: if the old item was CHAT, the current room is
				// left even when the new item is CHAT too. The panel is drawn only when chat is
				// entered from another item.
				if (model.getOldMenuItem() == MainMenuItem.CHAT) {
					if (chatModel.getCurrentTheme() != null) {
						chatModel.leaveChatRoom(chatModel.getCurrentTheme().getChatRoomId());
					}
				} else if (model.getCurrentMenuItem() == MainMenuItem.CHAT) {
					drawChatPanel();
				}
			}
		});

		eventDispatcher.addListener(MainFrameVisibleEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				if (model.getCurrentMenuItem() == MainMenuItem.CHAT) {
					drawChatPanel();
				}
			}
		});

		eventDispatcher.addListener(LogoutEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// Clears the author criterion of the online, offline and downloads filters, then
				// empties the chat rooms and announces the change with no room.
				model.getOnlineCatalog().getContentFilter().setAuthor(null);
				model.getOfflineCatalog().getContentFilter().setAuthor(null);
				model.getDownloadsModel().getContentFilter().setAuthor(null);

				chatModel.clearThemes();
				eventDispatcher.fireEvent(new ChatModelChangedEvent(this, null, true, true, true));
			}
		});
		eventDispatcher.addListener(CloseToTrayEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				// Only the local model is told to leave here. No leave request is sent, and this
				// listener does not reset the current theme.
				if (chatModel.getCurrentTheme() != null) {
					chatModel.leaveChatRoom(chatModel.getCurrentTheme().getChatRoomId());
				}
			}
		});

		eventDispatcher.addListener(GoOutFromChatRoom.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				GoOutFromChatRoom event = (GoOutFromChatRoom) appEvent;
				Long roomId = event.getRoomId();
				// The current theme is cleared only when the room being left is the current one,
				// but the leave request is sent for any room id.
				if (roomId != null && roomId.equals(chatModel.getCurrentThemeId())) {
					chatModel.setCurrentTheme(null);
				}
				onLeaveChatRoom(roomId);
			}
		});

		eventDispatcher.addListener(ChatSelectContentTypeEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ChatSelectContentTypeEvent event = (ChatSelectContentTypeEvent) appEvent;
				ContentTypeEnum contentTypeEnum = event.getContentTypeEnum();
				// The order matters. The filter is stored first, then the old room is left and the
				// theme cleared, and only then is the request sent. As a result the room-list
				// reply finds no current theme and auto-joins a room.
				chatModel.getClientFilter().setContentType(contentTypeEnum);

				DtoChatRoomFilter dto = new DtoChatRoomFilter();
				dto.setContentType(contentTypeEnum);
				if (chatModel.getCurrentTheme() != null) {
					chatModel.leaveChatRoom(chatModel.getCurrentTheme().getChatRoomId());
				}
				chatModel.setCurrentTheme(null);
				onFilterChatRooms(dto);
			}
		});

		eventDispatcher.addListener(ThemeSelectEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ThemeSelectEvent event = (ThemeSelectEvent) appEvent;

				// Only Long room ids are handled, and any other theme value is ignored.
				if (event.getTheme() instanceof Long) {
					Long theme = (Long) event.getTheme();
					ChatRoomModel currentTheme = chatModel.getCurrentTheme();
					// Switching to a different room leaves the old one first. The join request is
					// still sent when the same room is reselected, e.g. choosing room 7 while in
					// room 7 just rejoins it.
					if (currentTheme == null || !theme.equals(currentTheme.getChatRoomId())) {
						if (currentTheme != null) {
							chatModel.leaveChatRoom(currentTheme.getChatRoomId());
						}
						chatModel.setCurrentTheme(theme);
					}
					onJoinChatRoom(theme);
				}
			}
		});

		eventDispatcher.addListener(ChangeChatAnswerEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				ChangeChatAnswerEvent event = (ChangeChatAnswerEvent) appEvent;
				changeChatAnswer(event.getMessageId(), event.getAction());
			}
		});

		eventDispatcher.addListener(SendNewAnswerEvent.class, new AppEventListener() {

			@Override
			public void handleAppEvent(AppEvent appEvent) {
				SendNewAnswerEvent event = (SendNewAnswerEvent) appEvent;
				// Posts to whichever room is current at the moment of sending.
				onSendMessageToChatRoom(chatModel.getCurrentThemeId(), event.getMessage());
			}
		});
	}

	/**
	 * Decides what the chat panel needs. With no content type it fires a selection with null. With
	 * a type and a current room it rejoins that room. With a type but no room it re-fires the type
	 * to fetch the room list.
	 */
	protected void drawChatPanel() {
		if (chatModel.getClientFilter().getContentType() == null) {
			eventDispatcher.fireEvent(new ChatSelectContentTypeEvent(this, null));
		} else {
			if (chatModel.getCurrentThemeId() != null) {
				onJoinChatRoom(chatModel.getCurrentThemeId());
			} else {
				eventDispatcher.fireEvent(new ChatSelectContentTypeEvent(this, chatModel.getClientFilter().getContentType()));
			}
		}
	}

	protected void changeChatAnswer(Long messageId, ManageChatAnswerButtons action) {

		switch (action) {
		default:
			break;

		}
	}

	/**
	 * Handles the ChatPing command only by logging it.
	 */
	public class ChatPingCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			log.debug("ping is ok");
			return RESPONSE_WONT_SEND;
		}

		public String getName() {
			return "ChatPing";
		}
	}

	public class FilterChatRoomsCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			// Any payload that is not a List is ignored, and the room list is left as it was.
			if (message.getCommandValue() instanceof List) {
				List<DtoChatRoom> rooms = (List<DtoChatRoom>) message.getCommandValue();
				List<ChatRoomModel> list = new LinkedList<ChatRoomModel>();
				for (DtoChatRoom dto : rooms) {
					list.add(chatRoomFactory.createModel(dto));
				}
				chatModel.setThemes(list);
				// A room is auto-selected only when none is current. The rooms are sorted by
				// ChatRoomModel's natural order, and the first one becomes current and is joined.
				// An empty list leaves no room selected.
				if (chatModel.getCurrentTheme() == null && !list.isEmpty()) {
					Collections.sort(list);
					Long theme = list.get(0).getChatRoomId();
					chatModel.setCurrentTheme(theme);
					onJoinChatRoom(theme);
				}
			}
			return RESPONSE_WONT_SEND;
		}

		public String getName() {
			return "avialableChatRooms";
		}
	}

	public class JoinChatRoomCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoChatRoom) {
				DtoChatRoom dto = (DtoChatRoom) message.getCommandValue();
				// The join reply cancels any pending leave of that room in the model, then
				// refreshes its user count and user list.
				chatModel.cancelLeavingChatRoom(dto.getChatRoomId());
				chatModel.setUsersCount(dto.getChatRoomId(), dto.getUserCount());
				chatModel.setUsers(dto.getChatRoomId(), dto.getChatUserList());
			}
			return RESPONSE_WONT_SEND;
		}

		public String getName() {
			return "JoinChatRoom";
		}
	}

	public class UserJoinChatRoomCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoChatRoomRequest) {
				DtoChatRoomRequest dto = (DtoChatRoomRequest) message.getCommandValue();
				// Incremental update that adds one user to the given room.
				chatModel.addUser(dto.getChatRoomId(), dto.getUserInfo());
			}
			return RESPONSE_WONT_SEND;
		}

		public String getName() {
			return "UserJoinChatRoom";
		}
	}

	public class UserLeftChatRoomCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoChatRoomRequest) {
				DtoChatRoomRequest dto = (DtoChatRoomRequest) message.getCommandValue();
				// Incremental update that removes one user from the given room.
				chatModel.removeUser(dto.getChatRoomId(), dto.getUserInfo());
			}
			return RESPONSE_WONT_SEND;
		}

		public String getName() {
			return "UserLeftChatRoom";
		}
	}

	public class SendMessageToChatRoomCommand implements CommandController {

		@Override
		public Object processCommand(MessageProcessingContext userSessionContext) throws ServerException {
			Message message = userSessionContext.getIncomingMessage();
			if (message.getCommandValue() instanceof DtoChatMessage) {
				DtoChatMessage dto = (DtoChatMessage) message.getCommandValue();
				// Each incoming message is appended to the room named in the message, which need
				// not be the current one.
				chatModel.addAnswer(dto.getChatRoomId(), dto);
			}
			return RESPONSE_WONT_SEND;
		}

		public String getName() {
			return "SendMessageToChatRoom";
		}
	}

	/**
	 * Requests are written only while model.getLogin() is non-null. Without a login the call does
	 * nothing.
	 */
	public void onFilterChatRooms(DtoChatRoomFilter dto) {
		if (model.getLogin() != null) {
			model.getCatalogSession().writeMessage(chatCommandFactory.createFilterChatRoomsCommand(dto));
		}
	}

	public void onJoinChatRoom(Long chatRoomId) {
		if (model.getLogin() != null) {
			Long userId = model.getClientId();
			// The request pairs the room id with the current client id, and onLeaveChatRoom builds
			// the same pair for leaving.
			DtoChatRoomRequest dto = new DtoChatRoomRequest(chatRoomId, userId);
			model.getCatalogSession().writeMessage(chatCommandFactory.createJoinChatRoomCommand(dto));
		}
	}

	public void onLeaveChatRoom(Long chatRoomId) {
		if (model.getLogin() != null) {
			Long userId = model.getClientId();
			DtoChatRoomRequest dto = new DtoChatRoomRequest(chatRoomId, userId);
			model.getCatalogSession().writeMessage(chatCommandFactory.createLeaveChatRoomCommand(dto));
		}
	}

	public void onSendMessageToChatRoom(Long chatRoomId, String message) {

		// The message is stamped with the client's current time in milliseconds.
		DtoChatMessage dto = new DtoChatMessage(chatRoomId, System.currentTimeMillis(), message);

		model.getCatalogSession().writeMessage(chatCommandFactory.createSendMessageToChatRoomCommand(dto));
	}
}
