/*
 * Contract for a processor serving one object name. It exposes its commands by name and handles a
 * message context by dispatching to one of them.
 */
package biz.cyridor.catalog.server.message.controller;

import biz.cyridor.catalog.server.message.MessageProcessingContext;

import java.util.Collection;

public interface MessageObjectProcessor {

    CommandController getCommand(String commandName);

    boolean hasCommand(String commandName);

    Object processCommand(MessageProcessingContext userSessionContext) throws Exception;

    String getName();

    Collection<CommandController> getCommands();
}
