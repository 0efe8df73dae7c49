package stubs.server;

import static biz.cyridor.catalog.server.message.SystemCommandFactory.CREATE_CLIENT_SESSION;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.REGISTR_CLIENT;
import static biz.cyridor.catalog.server.message.SystemCommandFactory.UPDATE_CLIENT_VERSION;

import biz.cyridor.catalog.content.dto.DtoClientInfo;
import biz.cyridor.catalog.persistance.version.DtoUpdateClientVersion;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.CommandController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the client installations registered at run time and their sessions. A session is
 * refused (status error) for an id this run does not know, which makes the client register again; an accepted
 * session is offered the newer version when the data file names one.
 */
@Component
public class ClientRegistry {

	@Autowired
	@Qualifier("system")
	private StubObject system;

	@Autowired
	private Updates updates;

	private final Map<Long, DtoClientInfo> clients = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong();

	@PostConstruct
	public void init() {
		system.add(new Cmd(REGISTR_CLIENT, this::register), new Cmd(CREATE_CLIENT_SESSION, this::createSession),
				new Cmd(UPDATE_CLIENT_VERSION, this::updateVersion));
	}

	public DtoClientInfo get(Long clientId) {
		return clientId == null ? null : clients.get(clientId);
	}

	private Object register(MessageProcessingContext context) {
		DtoClientInfo info = (DtoClientInfo) context.getIncomingMessage().getCommandValue();
		info.setId(ids.incrementAndGet());
		clients.put(info.getId(), info);
		return session(context, info);
	}

	private Object createSession(MessageProcessingContext context) {
		DtoClientInfo info = (DtoClientInfo) context.getIncomingMessage().getCommandValue();
		if (info.getId() == null || !clients.containsKey(info.getId())) {
			context.getOutcomingMessage().markAsError();
			return "Unknown client " + info.getId();
		}
		clients.put(info.getId(), info);
		session(context, info);
		return CommandController.RESPONSE_EMPTY;
	}

	private Long session(MessageProcessingContext context, DtoClientInfo info) {
		StubSession session = (StubSession) context.getTcpUserSession();
		session.setClientId(info.getId());
		updates.offer(session, info.getVersion());
		return info.getId();
	}

	private Object updateVersion(MessageProcessingContext context) {
		DtoUpdateClientVersion dto = (DtoUpdateClientVersion) context.getIncomingMessage().getCommandValue();
		DtoClientInfo info = clients.get(dto.getClientId());
		if (info != null) {
			info.setVersion(dto.getClientVersion());
		}
		return dto;
	}
}
