/*
 * Routes messages to object processors by name and builds response shells. Spring passes every
 * MessageObjectProcessor bean to setCommandProcessors, which indexes them by getName.
 * getMessageProcessor later picks the processor matching a message's object name.
 * createResponseMessage uses the injected ClientMessageFactory to copy a request's addressing into
 * a new message.
 */
package biz.cyridor.catalog.client;

import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageException;
import biz.cyridor.catalog.server.message.controller.CommandController;
import biz.cyridor.catalog.server.message.controller.MessageObjectProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AbstractClientMessageController {
	protected static final Logger log = LoggerFactory
			.getLogger(AbstractClientMessageController.class);

	/**
	 * Keyed by processor name; if two processors share a name, the one registered later replaces
	 * the earlier one because put overwrites.
	 */
	private Map<String, MessageObjectProcessor> targetObjectProcessor = new HashMap<String, MessageObjectProcessor>();

	@Autowired
	private ClientMessageFactory messageFactory;

	public MessageObjectProcessor getMessageProcessor(Message pMessage) {
		if( targetObjectProcessor.containsKey( pMessage.getObjectName()  ))
		{
			return targetObjectProcessor.get(pMessage.getObjectName());
		}		
		// An unregistered object name fails fast with MessageException instead of yielding null.
		throw new MessageException("can't locate object name= "+ pMessage.getObjectName());	
	}

	@Autowired
	public void setCommandProcessors(List<MessageObjectProcessor> list) {
		for (MessageObjectProcessor processor : list) {
			targetObjectProcessor.put(processor.getName(), processor);
			if(log.isInfoEnabled()) { 	
				log.info("-----------+++++++++++---------------");
				log.info("ADD COMMAND MODULE:" + processor.getName() );
				for ( CommandController lCommand : processor.getCommands() )
				{
					log.info("    " + lCommand.getName() );
				}
				log.info("   ");
			}
		}
	}

	public ClientMessageFactory getMessageFactory() {
		return messageFactory;
	}

	public void setMessageFactory(ClientMessageFactory pMessageFactory) {
		this.messageFactory = pMessageFactory;
	}

	/**
	 * The response echoes object name, command name and object id so the peer can pair it with its
	 * request.
	 */
	public Message createResponseMessage(Message message) {
		Message resMessage = getMessageFactory().createMessage();
		resMessage.setObjectName(message.getObjectName());
		resMessage.setCommandName(message.getCommandName());
		resMessage.setObjectId(message.getObjectId());
		resMessage.markAsAllowed();
		return resMessage;
	}

}
