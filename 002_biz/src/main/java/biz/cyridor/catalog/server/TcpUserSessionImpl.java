/*
 * Holds a session id and the MINA IoSession bound to it, and sends Message objects over that
 * connection. Writes reach the client only after initSession has bound a connection that is still
 * connected; otherwise they are dropped without error. close shuts a live connection immediately,
 * then always unbinds it, so any later write is dropped.
 */
package biz.cyridor.catalog.server;

import biz.cyridor.catalog.server.message.Message;

import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpUserSessionImpl implements TcpUserSession {

	private static final Logger log = LoggerFactory
			.getLogger(TcpUserSessionImpl.class);

	protected String sessionId;
	private IoSession protocolSession;

	public TcpUserSessionImpl(String sessionId) {
		super();
		this.sessionId = sessionId;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public void writeMessage(Message message) {
		// Messages whose response status is not "ok" are logged at warn level but are still sent.
		if (!message.getResponseStatus().equals("ok")){
			log.warn(message.toString());
		}
		sendMessageToUser(message);
	}

	private void sendMessageToUser(Message message) {
		IoSession connection = getConnection();
		if (connection != null && connection.isConnected()) {
			connection.write(message);
		}
	}

	@Override
	public void destroy() {
		// do nothing
	}

	@Override
	public void initSession(IoSession connection) {
		protocolSession = connection;
	}

	@Override
	public IoSession getConnection() {
		return protocolSession;
	}

	@Override
	public String toString() {
		return "[sessionId=" + sessionId + "]";
	}

	public boolean isConnected() {
		// Unlike sendMessageToUser, this also treats a session that is already closing as
		// disconnected.
		return ((protocolSession != null) && (protocolSession.isConnected()) && (!protocolSession.isClosing()));
	}

	@Override
	public void close() {
		if (isConnected()) {
			protocolSession.close(true);
		}
	
		// The connection is cleared even when it was not live, so getConnection returns null after
		// any close.
		protocolSession = null;
	}

}
