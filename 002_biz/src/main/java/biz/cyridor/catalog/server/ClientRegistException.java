/*
 * Server exception subtype built from a message, optionally with the throwable that caused it.
 */
package biz.cyridor.catalog.server;

public class ClientRegistException extends ServerException{
	private static final long serialVersionUID = 293353686868599328L;

	public ClientRegistException(String msg){
		super(msg);
	}
	
	public ClientRegistException(String msg, Throwable e){
		super(msg, e);
	}
}
