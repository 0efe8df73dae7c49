/*
 * Signal-only event; it carries nothing beyond its source object.
 */
package biz.cyridor.client.event;

public class SendTestSpeedEvent extends AppEvent {

	private static final long serialVersionUID = -3509988075371112194L;

	public SendTestSpeedEvent(Object source) {
		super(source);
	}

}
