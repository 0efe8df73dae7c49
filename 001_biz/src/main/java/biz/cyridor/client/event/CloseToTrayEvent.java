/*
 * Payload-free event; listeners act on its type, and only the source is stored.
 */
package biz.cyridor.client.event;

public class CloseToTrayEvent extends AppEvent {


	private static final long serialVersionUID = -8873182744828199988L;

	public CloseToTrayEvent(Object source) {
		super(source);
	}

}
