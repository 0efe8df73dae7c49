/*
 * Payload-free event whose meaning rests on its type alone; only the source is stored.
 */
package biz.cyridor.client.event;

public class CancelUpdateAppEvent extends AppEvent {

	private static final long serialVersionUID = 3027312000212041894L;

	public CancelUpdateAppEvent(Object source) {
		super(source);
	}

}
