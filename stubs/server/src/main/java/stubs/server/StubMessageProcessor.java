package stubs.server;

import biz.cyridor.catalog.server.TcpUserSession;
import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.AbstractMessageController;
import biz.cyridor.catalog.server.message.controller.MessageProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: routes a request by object and command name and builds the reply, which copies the
 * names and carries the command's value; a command returning null sends nothing. A command may change the reply's
 * status or name through the context.
 */
@Component
public class StubMessageProcessor extends AbstractMessageController implements MessageProcessor {

	private static final Logger log = LoggerFactory.getLogger(StubMessageProcessor.class);

	@Override
	public Message processMessage(Message message, TcpUserSession userSession) {
		Message response = createResponseMessage(message);
		MessageProcessingContext context = new MessageProcessingContext(userSession, message, response);
		Object value;
		try {
			value = getMessageProcessor(message).processCommand(context);
		} catch (Exception e) {
			log.warn("Unable to process " + message, e);
			return null;
		}
		if (value == null) {
			return null;
		}
		context.getOutcomingMessage().setCommandValue(value);
		return context.getOutcomingMessage();
	}
}
