package biz.cyridor.torrent.protocol.message;

/**
 * A peer message is malformed or does not fit the torrent it was sent for.
 */
public class MessageValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageValidationException(String message) {
		super(message);
	}
}
