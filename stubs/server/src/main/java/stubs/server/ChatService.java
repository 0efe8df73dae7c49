package stubs.server;

import static biz.cyridor.catalog.server.message.ChatCommandFactory.FILTER_CHAT_ROOMS;
import static biz.cyridor.catalog.server.message.ChatCommandFactory.JOIN_CHAT_ROOM;
import static biz.cyridor.catalog.server.message.ChatCommandFactory.LEAVE_CHAT_ROOM;
import static biz.cyridor.catalog.server.message.ChatCommandFactory.SEND_MESSAGE_TO_CHAT_ROOM;

import biz.cyridor.catalog.content.dto.DtoChatMessage;
import biz.cyridor.catalog.content.dto.DtoChatRoom;
import biz.cyridor.catalog.content.dto.DtoChatRoomFilter;
import biz.cyridor.catalog.content.dto.DtoChatRoomRequest;
import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.catalog.persistance.registration.DtoUser;
import biz.cyridor.catalog.server.message.ChatCommandFactory;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the chat object. The rooms of the data file ([room]); logged-in users join and leave
 * them (the other members are told), and a message goes to every member of the room, its sender too. A user who
 * logs out or disconnects leaves every room.
 */
@Component
public class ChatService {

	@Autowired
	@Qualifier("chat")
	private StubObject chat;

	@Autowired
	private ChatCommandFactory chatCommandFactory;

	@Autowired
	private Catalog catalog;

	@Autowired
	private Sessions sessions;

	private final Map<Long, Set<StubSession>> members = new ConcurrentHashMap<>();
	private final AtomicLong messageIds = new AtomicLong();

	@PostConstruct
	public void init() {
		chat.add(new Cmd(FILTER_CHAT_ROOMS, this::rooms), new Cmd(JOIN_CHAT_ROOM, this::join),
				new Cmd(LEAVE_CHAT_ROOM, this::leave), new Cmd(SEND_MESSAGE_TO_CHAT_ROOM, this::send));
		for (CatalogFile.Block room : catalog.getFile().blocks("room")) {
			members.put(room.getId(), new CopyOnWriteArraySet<>());
		}
		sessions.onLogout(session -> {
			for (Long roomId : members.keySet()) {
				leave(roomId, session);
			}
		});
	}

	private Object rooms(MessageProcessingContext context) {
		DtoChatRoomFilter filter = (DtoChatRoomFilter) context.getIncomingMessage().getCommandValue();
		ArrayList<DtoChatRoom> list = new ArrayList<>();
		for (CatalogFile.Block room : catalog.getFile().blocks("room")) {
			// a room without a type belongs to the chat's general tab, which asks without a type
			ContentTypeEnum type = room.get("type") == null ? null : ContentTypeEnum.valueOf(room.get("type"));
			if (filter == null || filter.getContentType() == type) {
				DtoChatRoom dto = room(room.getId());
				dto.setChatRoomName(room.get("name"));
				dto.setContentType(type);
				list.add(dto);
			}
		}
		return list;
	}

	private DtoChatRoom room(Long roomId) {
		List<DtoUser> users = new ArrayList<>();
		for (StubSession member : members.get(roomId)) {
			users.add(user(member));
		}
		DtoChatRoom dto = new DtoChatRoom();
		dto.setChatRoomId(roomId);
		dto.setUserCount(users.size());
		dto.setChatUserList(users);
		return dto;
	}

	private static DtoUser user(StubSession session) {
		DtoUser user = new DtoUser();
		user.setUserId(session.getUser().getId());
		user.setLogin(session.getUser().getLogin());
		return user;
	}

	private Object join(MessageProcessingContext context) {
		DtoChatRoomRequest request = (DtoChatRoomRequest) context.getIncomingMessage().getCommandValue();
		StubSession session = (StubSession) context.getTcpUserSession();
		Set<StubSession> room = members.get(request.getChatRoomId());
		if (session.getUser() == null || room == null) {
			context.getOutcomingMessage().markAsDenied();
			return "Необходимо авторизоваться";
		}
		if (room.add(session)) {
			broadcast(room, session, chatCommandFactory.createUserJoinedChatRoomCommand(request(request.getChatRoomId(), session)));
		}
		DtoChatRoom dto = room(request.getChatRoomId());
		dto.setChatRoomName(null);
		return dto;
	}

	private Object leave(MessageProcessingContext context) {
		DtoChatRoomRequest request = (DtoChatRoomRequest) context.getIncomingMessage().getCommandValue();
		leave(request.getChatRoomId(), (StubSession) context.getTcpUserSession());
		return null;
	}

	private void leave(Long roomId, StubSession session) {
		Set<StubSession> room = members.get(roomId);
		if (room != null && room.remove(session)) {
			broadcast(room, session, chatCommandFactory.createUserLeftChatRoomCommand(request(roomId, session)));
		}
	}

	private DtoChatRoomRequest request(Long roomId, StubSession session) {
		DtoChatRoomRequest dto = new DtoChatRoomRequest(roomId, session.getUser().getId());
		dto.setUserInfo(user(session));
		return dto;
	}

	private Object send(MessageProcessingContext context) {
		DtoChatMessage dto = (DtoChatMessage) context.getIncomingMessage().getCommandValue();
		StubSession session = (StubSession) context.getTcpUserSession();
		Set<StubSession> room = members.get(dto.getChatRoomId());
		if (session.getUser() == null || room == null || !room.contains(session)) {
			return null;
		}
		dto.setMessageId(messageIds.incrementAndGet());
		dto.setTime(System.currentTimeMillis());
		dto.setUser(user(session));
		broadcast(room, null, chatCommandFactory.createSendMessageToChatRoomCommand(dto));
		return null;
	}

	private static void broadcast(Set<StubSession> room, StubSession except, Message message) {
		for (StubSession member : room) {
			if (member != except) {
				member.writeMessage(message);
			}
		}
	}
}
