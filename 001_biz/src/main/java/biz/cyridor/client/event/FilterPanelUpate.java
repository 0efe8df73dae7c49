/*
 * Signal-only event; it carries nothing beyond its source object.
 */
package biz.cyridor.client.event;

public class FilterPanelUpate extends AppEvent {

	public FilterPanelUpate(Object source) {
		super(source);
	}

}
