/*
 * Checked exception for an announce that could not be sent; AbstractAnnounce logs its message and
 * keeps scheduling updates.
 */
package biz.cyridor.torrent.client.announce;

/**
 * An announce could not be sent.
 */
public class AnnounceException extends Exception {

	private static final long serialVersionUID = 1L;

	public AnnounceException(String message) {
		super(message);
	}

	public AnnounceException(String message, Throwable cause) {
		super(message, cause);
	}
}
