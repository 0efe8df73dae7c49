/*
 * Contract for one named command that handles a message context and returns a response object. The
 * two constants give named response values, one of them null.
 */
package biz.cyridor.catalog.server.message.controller;

import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.MessageProcessingContext;

public interface CommandController
{

	public static final String RESPONSE_EMPTY = "";

	public static final String RESPONSE_WONT_SEND = null;

	Object processCommand(MessageProcessingContext userSession) throws ServerException;

	String getName();
}
