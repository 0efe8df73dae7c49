/*
 * Signal-only event with no fields other than its serial version id.
 */
package biz.cyridor.client.event;

public class ParentControlUpdateEvent extends AppEvent {

	private static final long serialVersionUID = 1169840905100224030L;

	public ParentControlUpdateEvent(Object source) {
		super(source);
	}

}
