/*
 * Signal-only event; it carries nothing beyond its source object.
 */
package biz.cyridor.client.event;

public class SetChatScrollBarEvent extends AppEvent {

	private static final long serialVersionUID = 670280556555274311L;

	public SetChatScrollBarEvent(Object source) {
		super(source);
	}

}
