package biz.cyridor.client;

/**
 * The client cannot go on with an operation: no connection, no stream server, no host data.
 */
public class ClientException extends Exception {

	private static final long serialVersionUID = -5173025627290548233L;

	public ClientException(String message) {
		super(message);
	}

	public ClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
