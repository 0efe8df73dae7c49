/*
 * Contract for a per-user session around a MINA IoSession, covering its id, message writing,
 * binding the connection, and teardown.
 */
package biz.cyridor.catalog.server;

import biz.cyridor.catalog.server.message.Message;

import org.apache.mina.core.session.IoSession;

public interface TcpUserSession{

	public String getSessionId();
	
	public void writeMessage(Message msg);

	public void initSession(IoSession session);

	public void destroy();

	public IoSession getConnection();
	
	public void close();
}
