package biz.cyridor.catalog.server;

/**
 * Unchecked failure of the catalog protocol or of server-side processing.
 */
public class ServerException extends RuntimeException {
	private static final long serialVersionUID = -2378741032587410347L;

	public ServerException(String msg) {
		super(msg);
	}

	public ServerException(String msg, Throwable e) {
		super(msg, e);
	}
}
