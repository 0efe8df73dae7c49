/*
 * Client TCP session that tracks replies it is waiting for. waitForMessage builds a stub error
 * message for an object and command and starts a timer through the processor given to
 * setMessageProcessor, which must be set first. When the real reply arrives, cancelTimer removes
 * the timer; otherwise the stub is processed as a timeout. Timer bookkeeping is synchronized on
 * the session.
 */
package biz.cyridor.catalog.client;

import biz.cyridor.catalog.server.TcpUserSessionImpl;
import biz.cyridor.catalog.server.message.Message;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientSession extends TcpUserSessionImpl {
	public static final Logger log = LoggerFactory.getLogger(ClientSession.class);
	static final long SECOND_IN_NANOS = 1000;
	/**
	 * Default wait of 180000 ms, three minutes, since timers are scheduled in milliseconds.
	 */
	static final long WAIT_FOR_SYNC_MESSAGE = 180000;

	/**
	 * Pending wait timers keyed by Message.getUniq(), at most one per key.
	 */
	private Map<String, ClientTimerTask> waitingCommands = new HashMap<String, ClientTimerTask>();

	private ClientMessageProcessor messageProcessor;
	protected ClientInfo clientInfo = new ClientInfo();

	protected boolean active = true;
	private static  int lastInternalId = 0;

	/**
	 * Ids come from a class-wide counter, so sessions are named Session_0, Session_1 and so on in
	 * creation order.
	 */
	private final String internalId = "Session_" + nextInternalId();

	private static synchronized int nextInternalId() {
		return lastInternalId ++;
	}
	

	public String getInternalId() {
		return internalId;
	}
	
	public ClientSession(String sessionId)
	{
		super(sessionId);
	}
	
	public void clear(){
		clientInfo.setUserId(null);
	}
	
	public void setMessageProcessor(ClientMessageProcessor messageProcessor){
		this.messageProcessor = messageProcessor;
	}
	
	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	public synchronized void stop() {
		active = false;
	}

	public synchronized boolean isActive() {
		return active;
	}

	/**
	 * A pending timer for the same key is replaced; the result is false in that case and true when
	 * none was pending.
	 */
	public synchronized boolean startTimer( Message message, long timeout)
	{
		ClientTimerTask oldTask = waitingCommands.get(message.getUniq());
		boolean res = true;
		if (oldTask != null) {
			cancelTimer(message);
			res = false;
		}
		waitingCommands.put(message.getUniq(), messageProcessor.startWaitTimerTask(this, message, timeout));
		return res;
	}

	/**
	 * Returns whether a timer was pending, not whether cancelling worked; a task that already ran
	 * is still removed, and only a warning is logged.
	 */
	public synchronized boolean cancelTimer(Message message) {
		ClientTimerTask oldTask = waitingCommands.get(message.getUniq());
		if (oldTask != null) {
			boolean status = oldTask.cancel();
			if (!status) {
				log.warn("Failed to cancel timer task for command: {}", message.toString());
			}
			waitingCommands.remove(message.getUniq());
			return true;
		}
		return false;
	}

	public void writeSyncMessage(Message pMessage) {

		writeSyncMessage(pMessage, WAIT_FOR_SYNC_MESSAGE);
	}


	public void waitForMessage(final String objectName, final String commandName) {
		waitForMessage( objectName, commandName, WAIT_FOR_SYNC_MESSAGE);
	}



	public void waitForMessage(final String objectName, final String commandName, final long timeout) {

		final Message message = new Message();
		message.setCommandName(commandName);
		message.setObjectName( objectName);
		// The stub is marked as error so that a wait which expires reaches the handler as an error
		// message.
		message.markAsError();
		message.setCommandValue("Stub message for timeout processing");
		startTimer(message, timeout);
	}

	/**
	 * The wait is registered before the write so that a fast reply always finds its timer.
	 */
	public void writeSyncMessage(Message pMessage, long timeout) {
		waitForMessage( pMessage.getObjectName(), pMessage.getCommandName(), timeout);
		super.writeMessage(pMessage);
	}

}
