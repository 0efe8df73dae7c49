/*
 * Signal-only event with no fields other than its serial version id.
 */
package biz.cyridor.client.event;

public class StartTorrentClientEvent extends AppEvent{

	private static final long serialVersionUID = -8955050105483567206L;

	public StartTorrentClientEvent(Object source) {
		super(source);
	}

}
