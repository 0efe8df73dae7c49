/*
 * Signal-only event; it holds no data of its own.
 */
package biz.cyridor.client.event;

public class LogoutEvent extends AppEvent {
	private static final long serialVersionUID = -5529081870869699467L;

	public LogoutEvent(Object source) {
		super(source);
	}

}
