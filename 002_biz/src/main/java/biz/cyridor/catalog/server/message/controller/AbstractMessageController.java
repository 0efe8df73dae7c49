/*
 * Routes incoming messages to a processor chosen by the message's object name, and builds matching
 * response messages. Spring injects every MessageObjectProcessor bean through
 * setCommandProcessors, which fills a name-keyed map. getMessageProcessor later reads that map, so
 * lookups only succeed after injection. createResponseMessage copies the routing fields of a
 * request into a new message from the injected factory.
 */
package biz.cyridor.catalog.server.message.controller;

import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.MessageException;
import biz.cyridor.catalog.server.message.MessageFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AbstractMessageController
{

    private static final Logger log = LoggerFactory.getLogger(AbstractMessageController.class);
    /**
     * Keyed by processor name. A later processor with the same name replaces an earlier one, since
     * put overwrites.
     */
    private Map<String, MessageObjectProcessor> targetObjectProcessor = new HashMap<String,MessageObjectProcessor>();
    @Autowired
    private MessageFactory messageFactory;

    /**
     * Throws MessageException when no processor is registered under the message's object name,
     * rather than returning null.
     */
    public MessageObjectProcessor getMessageProcessor(Message pMessage)
    {
        if (targetObjectProcessor.containsKey(pMessage.getObjectName()))
        {
            return targetObjectProcessor.get(pMessage.getObjectName());
        }
        throw new MessageException("can't locate object name= "+pMessage.getObjectName());
    }

    @Autowired
    public void setCommandProcessors(List<MessageObjectProcessor> list)
    {
        for(MessageObjectProcessor processor : list)
        {
            targetObjectProcessor.put(processor.getName(), processor);
            // The guard skips walking each processor's commands when info logging is off.
            if (log.isInfoEnabled())
            {
                log.info("-----------+++++++++++---------------");
                log.info("ADD COMMAND MODULE:" + processor.getName());
                for(CommandController lCommand : processor.getCommands())
                {
                    log.info("    "+lCommand.getName());
                }
                log.info("   ");
            }
        }
    }

	public MessageFactory getMessageFactory() {
		return messageFactory;
	}

	public void setMessageFactory(MessageFactory pMessageFactory) {
		this.messageFactory = pMessageFactory;
	}
    /**
     * The response gets the request's object name, command name and object id, and is marked
     * allowed. The message factory must be set first.
     */
    public Message createResponseMessage(Message message){
		Message resMessage = getMessageFactory().createMessage();
        resMessage.setObjectName(message.getObjectName());
        resMessage.setCommandName(message.getCommandName());
        resMessage.setObjectId(message.getObjectId());
        resMessage.markAsAllowed();
        return resMessage;
    }

}
