package stubs.server;

import static biz.cyridor.catalog.server.message.SystemCommandFactory.GET_SERVER_MESSAGE;

import biz.cyridor.catalog.content.dto.DtoMessageRequest;
import biz.cyridor.catalog.persistance.user.messages.DtoMessageModel;
import biz.cyridor.catalog.persistance.user.messages.MessageTypeEnum;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the server messages of the data file ([message]), answered by type after the last id
 * the client has, and the user messages pushed to a user (GET_USER_MESSAGE).
 */
@Component
public class ServerMessages {

	@Autowired
	@Qualifier("system")
	private StubObject system;

	@Autowired
	private Catalog catalog;

	@Autowired
	private Sessions sessions;

	private final AtomicLong userMessageIds = new AtomicLong(1000000);

	@PostConstruct
	public void init() {
		system.add(new Cmd(GET_SERVER_MESSAGE, this::serverMessages));
	}

	private Object serverMessages(MessageProcessingContext context) {
		DtoMessageRequest request = (DtoMessageRequest) context.getIncomingMessage().getCommandValue();
		long lastId = request.getLastId() == null ? 0 : request.getLastId();
		ArrayList<DtoMessageModel> list = new ArrayList<>();
		for (CatalogFile.Block block : catalog.getFile().blocks("message")) {
			MessageTypeEnum type = MessageTypeEnum.valueOf(block.get("type"));
			if (type == request.getMessageType() && block.getId() > lastId) {
				list.add(message(block.getId(), type, block.get("title"), block.get("text"), block.time("date")));
			}
		}
		return list;
	}

	public void sendToUser(Long userId, String title, String text) {
		DtoMessageModel message = message(userMessageIds.incrementAndGet(), MessageTypeEnum.INFO, title, text,
				System.currentTimeMillis());
		sessions.sendToUser(userId, sessions.system().createGetUserMessage(message));
	}

	private static DtoMessageModel message(Long id, MessageTypeEnum type, String title, String text, long time) {
		DtoMessageModel dto = new DtoMessageModel();
		dto.setId(id);
		dto.setMessageType(type);
		dto.setTitle(title);
		dto.setMessage(text);
		dto.setTime(time);
		return dto;
	}
}
