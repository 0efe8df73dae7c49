/*
 * Checked exception that extends Exception directly rather than ServerException, built from a
 * message only.
 */
package biz.cyridor.catalog.server;

public class OperationDeniedException extends Exception{
	private static final long serialVersionUID = -9106893446779098768L;
	
	public OperationDeniedException(String msg){
		super(msg);
	}
	
}
