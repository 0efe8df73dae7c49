package stubs.server;

import biz.cyridor.catalog.server.TcpUserSessionImpl;

/**
 * Stand-in catalog server: one client connection, with the client and the user logged in on it.
 */
public class StubSession extends TcpUserSessionImpl {

	private Long clientId;
	private Users.User user;
	private Long userSessionId;

	public StubSession(String sessionId) {
		super(sessionId);
	}

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public Users.User getUser() {
		return user;
	}

	public void setUser(Users.User user) {
		this.user = user;
	}

	public Long getUserSessionId() {
		return userSessionId;
	}

	public void setUserSessionId(Long userSessionId) {
		this.userSessionId = userSessionId;
	}
}
