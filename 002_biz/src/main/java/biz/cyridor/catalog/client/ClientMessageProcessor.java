/*
 * Handles each incoming message for a client session and drives wait timeouts. processMessage
 * cancels any pending wait timer for the message and classifies it. It then finds the object
 * processor by name and runs it under the session's monitor, storing the result in a response.
 * startWaitTimerTask schedules a task that, on expiry, re-enters processMessage with timedOut set.
 */
package biz.cyridor.catalog.client;

import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.TcpUserSession;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.MessageObjectProcessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ClientMessageProcessor extends AbstractClientMessageController {

	@Autowired
	private ClientTimer timer;

	@Autowired
	@Lazy
	private ClientMessageProcessor self;

	@Transactional(propagation = Propagation.REQUIRED)
	public Message processMessage(Message pMessage, TcpUserSession pCurrentUserSession) throws ServerException {
		return processMessage(pMessage, pCurrentUserSession, false );
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public Message processMessage(Message pMessage, TcpUserSession pCurrentUserSession, boolean timedOut) throws ServerException {
		Message responseMessage = createResponseMessage(pMessage);
		ClientSession clientSession = (ClientSession) pCurrentUserSession;
		// True when a wait timer for this message's key was pending, meaning the message was
		// awaited; the call also removes that timer so it will not fire.
		boolean wanted = clientSession.cancelTimer(pMessage);
		MessageProcessingContext lUserSessionContext = new ClientMessageProcessingContext(clientSession, pMessage, responseMessage, ClientMessageProcessingContext.GetType(wanted, timedOut));
		MessageObjectProcessor  lProcessor = getMessageProcessor(pMessage);

		try {
			// Locking the session keeps command handling for one client from overlapping between
			// network and timer threads.
			synchronized (clientSession) {
				responseMessage.setCommandValue(lProcessor.processCommand(lUserSessionContext));
			}
		} catch (Throwable e) {
			log.error("Error processing message: ", e);
			responseMessage.markAsError();
		}

		return responseMessage;
	}

	public ClientTimerTask startWaitTimerTask( final ClientSession clientSession, final Message message, long timeout) {
		ClientTimerTask timerTask = new ClientTimerTask() {
			@Override
			public void execute() {
				log.info("wait timeout expired for command: {}", message.toString());
				self.processMessage(message, clientSession, true);
			}
		};
		timer.schedule(timerTask, timeout);
		return timerTask;
	}
}
