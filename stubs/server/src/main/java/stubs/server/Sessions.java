package stubs.server;

import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageFactory;
import biz.cyridor.catalog.server.message.SystemCommandFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.mina.core.session.IoSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: the open client connections; pings them and tells the services when one closes.
 */
@Component
public class Sessions {

	private static final String SESSION_KEY = "stubSession";
	private static final long PING_SECONDS = 60;

	@Autowired
	private MessageFactory messageFactory;

	private final List<StubSession> sessions = new CopyOnWriteArrayList<>();
	private final List<Consumer<StubSession>> closeListeners = new CopyOnWriteArrayList<>();
	private final List<Consumer<StubSession>> logoutListeners = new CopyOnWriteArrayList<>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

	@PostConstruct
	public void init() {
		timer.scheduleWithFixedDelay(() -> {
			for (StubSession session : sessions) {
				session.writeMessage(messageFactory.getSystemCommandFactory().createPingCommand());
			}
		}, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
	}

	@PreDestroy
	public void stop() {
		timer.shutdownNow();
	}

	public StubSession open(IoSession ioSession) {
		StubSession session = new StubSession(String.valueOf(ioSession.getId()));
		session.initSession(ioSession);
		ioSession.setAttribute(SESSION_KEY, session);
		sessions.add(session);
		return session;
	}

	public StubSession get(IoSession ioSession) {
		return (StubSession) ioSession.getAttribute(SESSION_KEY);
	}

	public void close(IoSession ioSession) {
		StubSession session = get(ioSession);
		if (session != null && sessions.remove(session)) {
			loggedOut(session);
			for (Consumer<StubSession> listener : closeListeners) {
				listener.accept(session);
			}
		}
	}

	public void onClose(Consumer<StubSession> listener) {
		closeListeners.add(listener);
	}

	/** Listeners are told when the user of a session logs out or its connection closes. */
	public void onLogout(Consumer<StubSession> listener) {
		logoutListeners.add(listener);
	}

	public void loggedOut(StubSession session) {
		if (session.getUser() != null) {
			for (Consumer<StubSession> listener : logoutListeners) {
				listener.accept(session);
			}
		}
	}

	public Collection<StubSession> all() {
		return new ArrayList<>(sessions);
	}

	/** Sends to every session of the user. */
	public void sendToUser(Long userId, Message message) {
		for (StubSession session : sessions) {
			if (session.getUser() != null && session.getUser().getId().equals(userId)) {
				session.writeMessage(message);
			}
		}
	}

	public SystemCommandFactory system() {
		return messageFactory.getSystemCommandFactory();
	}
}
