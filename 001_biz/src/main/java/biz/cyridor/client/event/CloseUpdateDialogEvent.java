/*
 * Payload-free event whose meaning rests on its type; only the source is kept.
 */
package biz.cyridor.client.event;

public class CloseUpdateDialogEvent extends AppEvent {

	private static final long serialVersionUID = 223158865615901893L;

	public CloseUpdateDialogEvent(Object source) {
		super(source);
	}

}
