/*
 * Payload-free event; only the source is stored, and its type alone carries the meaning.
 */
package biz.cyridor.client.event;

public class DownloadsModelFilterChanged extends AppEvent {

	private static final long serialVersionUID = -386777115034773263L;

	public DownloadsModelFilterChanged(Object source) {
		super(source);
	}

}
