/*
 * Payload-free event; only the source is stored, and its type carries the meaning.
 */
package biz.cyridor.client.event;

public class DownloadsModelChanged extends AppEvent {

	private static final long serialVersionUID = -1353530365587572949L;

	public DownloadsModelChanged(Object source) {
		super(source);
	}

}
