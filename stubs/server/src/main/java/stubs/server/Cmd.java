package stubs.server;

import biz.cyridor.catalog.server.ServerException;
import biz.cyridor.catalog.server.message.MessageProcessingContext;
import biz.cyridor.catalog.server.message.controller.CommandController;

/**
 * Stand-in catalog server: a command whose body is a method of the service that answers it.
 */
public class Cmd implements CommandController {

	public interface Body {
		Object process(MessageProcessingContext context) throws ServerException;
	}

	private final String name;
	private final Body body;

	public Cmd(String name, Body body) {
		this.name = name;
		this.body = body;
	}

	@Override
	public Object processCommand(MessageProcessingContext context) throws ServerException {
		return body.process(context);
	}

	@Override
	public String getName() {
		return name;
	}
}
