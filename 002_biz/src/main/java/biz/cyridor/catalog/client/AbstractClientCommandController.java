/*
 * Adapts the generic CommandController contract to client handlers: processCommand narrows the
 * context and delegates to the subclass's processClientCommand, and getName reports the name fixed
 * at construction.
 */
package biz.cyridor.catalog.client;

import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.CommandController;

public abstract class AbstractClientCommandController implements
		CommandController {
	protected String name;

	public AbstractClientCommandController(String pName) {
		this.name = pName;
	}

	public Object processCommand(MessageProcessingContext pUserSessionContext) throws ServerException {

		// The cast expects the client subtype, which ClientMessageProcessor builds for every
		// message it handles.
		return processClientCommand((ClientMessageProcessingContext)pUserSessionContext);
	}
	
	protected abstract Object processClientCommand(
			ClientMessageProcessingContext pClientContext); 	
	
	public String getName() {
		return name;
	}
}
