/*
 * Base for processors that serve one object name and dispatch each message to a named command.
 * Subclasses register CommandController instances through addCommand or setCommands into a
 * name-keyed map. processCommand reads the command name from the incoming message, looks it up,
 * and hands the same context to the command it finds. An optionally injected Hibernate
 * SessionFactory is left for subclasses to use.
 */
package biz.cyridor.catalog.server.message.controller;

import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractMsgObjectController implements MessageObjectProcessor
{

    private static final Logger log = LoggerFactory.getLogger(AbstractMsgObjectController.class);

    @Autowired(required = false)
    protected SessionFactory sessionFactory;

    /**
     * Keyed by command name. Adding a command under an existing name replaces the earlier one.
     */
    protected Map<String,CommandController> commands = new HashMap<String,CommandController>();

    private String processorName;

    public AbstractMsgObjectController(String name)
    {
        processorName = name;
    }

    public String getName()
    {
        return processorName;
    }

    protected void addCommand(CommandController newCommand)
    {
        commands.put(newCommand.getName(),newCommand);
    }

    /**
     * An unknown command name makes findCommandProcessor throw ServerException. Otherwise the
     * result is whatever the command returns.
     */
    public Object processCommand(MessageProcessingContext userSessionContext) throws Exception {
        CommandController lProcessor = findCommandProcessor(userSessionContext, userSessionContext.getIncomingMessage().getCommandName());
        Object command = lProcessor.processCommand(userSessionContext);
        return command;
    }

    /**
     * The context argument plays no part in the lookup; only the command name matters.
     */
    protected CommandController findCommandProcessor(MessageProcessingContext gameSession, String command){
        CommandController lCommandProcessor = getCommand(command);
        if (lCommandProcessor == null){
            log.info("can't find "+command+" command");
            throw new ServerException("can't find " + command + " command in " + getName() + " object");
        }else{
            return lCommandProcessor;
        }
    }

    /**
     * Both this and getCommands return a read-only view backed by the live map, so commands added
     * later appear in it.
     */
    public Collection<CommandController> getAvailableCommands()
    {
        return Collections.unmodifiableCollection(commands.values());
    }

	public boolean hasCommand(String pCommandName) {
		return commands.containsKey(pCommandName);
	}

	public CommandController getCommand(String pCommandName) {
		return commands.get(pCommandName);
	}

	public Collection<CommandController> getCommands() {
		return Collections.unmodifiableCollection(commands.values());
	}

    /**
     * Adds to the commands already registered rather than replacing the map.
     */
    public void setCommands(Collection<CommandController> pCommands) {
        for(CommandController lProcessor : pCommands)
        {
            addCommand(lProcessor);
        }
    }
}
