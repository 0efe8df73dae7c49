/*
 * ServerException subtype built from a message only, with no cause.
 */
package biz.cyridor.catalog.server;

public class UserException  extends ServerException{
	private static final long serialVersionUID = -3717035717933578864L;

	public UserException(String msg){
		super(msg);
	}
	
}
