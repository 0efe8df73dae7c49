/*
 * ServerException subtype built from a message alone or from a message with its causing throwable.
 */
package biz.cyridor.catalog.server;

public class ServerToOldException extends ServerException{
	private static final long serialVersionUID = -5466932001890158358L;

	public ServerToOldException(String msg, Throwable e){
		super(msg, e);
	}
	
	public ServerToOldException(String msg){
		super(msg);
	}
}
