package biz.cyridor.torrent.protocol;

/**
 * A peer's handshake is malformed, names a torrent that is not shared, or comes from this client
 * itself.
 */
public class HandshakeException extends Exception {

	private static final long serialVersionUID = 1L;

	public HandshakeException(String message) {
		super(message);
	}
}
