/*
 * Spring component that creates outgoing messages already marked as allowed, and exposes one
 * SystemCommandFactoryImpl built with the bean.
 */
package biz.cyridor.catalog.client;

import biz.cyridor.catalog.server.message.Message;
import biz.cyridor.catalog.server.message.SystemCommandFactory;
import biz.cyridor.catalog.server.message.SystemCommandFactoryImpl;

import org.springframework.stereotype.Component;

@Component("clientMessageFactory")
public class ClientMessageFactory{
	
	private SystemCommandFactory systemCommandFactory = new SystemCommandFactoryImpl();

	/**
	 * Every message created here starts allowed, and createResponseMessage builds on that.
	 */
	public Message createMessage() {
		Message message = new Message( );
		message.markAsAllowed();	
		return message;
	}
	
	public SystemCommandFactory getSystemCommandFactory() {
		return systemCommandFactory;
	}
	

}
