/*
 * Extends the server processing context with the client session and a code for why a message is
 * being handled: its wait timed out, it was an awaited reply, or it arrived unasked.
 * ClientMessageProcessor computes the code with GetType and passes it in. Command controllers can
 * then branch on getMessageType, for instance to treat a timeout stub differently from a real
 * reply.
 */
package biz.cyridor.catalog.client;

import biz.cyridor.catalog.server.TcpUserSession;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

/**
 * Used by controllers to access their client session
 * and the kind of message being processed.
 *
 */
public class ClientMessageProcessingContext extends MessageProcessingContext {
	public static final int MESSAGE_TYPE_TIMEOUT = 0;
	public static final int MESSAGE_TYPE_WANTED = 1;
	public static final int MESSAGE_TYPE_UNWANTED = 2;

	// a timeout takes precedence over whether the message was awaited
	public static final int GetType(boolean wanted, boolean timedOut) {
		// For example wanted=true with timedOut=true gives 0 (timeout), wanted=true alone gives 1,
		// and both false gives 2.
		if( timedOut) return MESSAGE_TYPE_TIMEOUT;
		if( wanted) return MESSAGE_TYPE_WANTED;
		return MESSAGE_TYPE_UNWANTED;
	}

	private ClientSession clientSession;
	private int messageType;

	public ClientMessageProcessingContext(TcpUserSession userSession, Message message, Message responseMessage, int messageType) {
		super(userSession, message, responseMessage);
		this.messageType = messageType;
		clientSession =  (ClientSession)userSession;
		if ( !(userSession instanceof ClientSession)){
			throw new IllegalStateException(TcpUserSession.class.getName() + "must be " + ClientSession.class.getName());
		}
	}

	public ClientSession getClientSession() {
		return clientSession;
	}

	public int getMessageType() {
		return messageType;
	}
}
