/*
 * Checked exception that carries only a detail message.
 */
package biz.cyridor.catalog.client;

public class GameTestClientException extends Exception {

	private static final long serialVersionUID = -6223648115719936688L;

	public GameTestClientException(String message) {
		super(message);
	}

}
