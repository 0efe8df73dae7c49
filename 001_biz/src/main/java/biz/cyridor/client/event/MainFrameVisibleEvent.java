/*
 * Signal-only event with only a serial version id as a field.
 */
package biz.cyridor.client.event;

public class MainFrameVisibleEvent extends AppEvent {
	private static final long serialVersionUID = -7879205813338222963L;

	public MainFrameVisibleEvent(Object source) {
		super(source);
	}

}
