/*
 * ServerException subtype that carries only a message and has no constructor taking a cause.
 */
package biz.cyridor.catalog.server;

public class ContentDetailsException extends ServerException{
	private static final long serialVersionUID = -6287291894120141927L;

	public ContentDetailsException(String msg){
		super(msg);
	}
}
