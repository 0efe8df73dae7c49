package stubs.server;

import biz.cyridor.catalog.server.message.controller.AbstractMsgObjectController;
import biz.cyridor.catalog.server.message.controller.CommandController;

/**
 * Stand-in catalog server: one object of the protocol (system, news, chat, tracker); the services add their
 * commands to it.
 */
public class StubObject extends AbstractMsgObjectController {

	public StubObject(String name) {
		super(name);
	}

	public void add(CommandController... commands) {
		for (CommandController command : commands) {
			addCommand(command);
		}
	}
}
