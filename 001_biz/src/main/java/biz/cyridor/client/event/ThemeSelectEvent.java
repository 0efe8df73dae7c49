/*
 * Event carrying a theme typed only as Object, so handlers must cast it themselves.
 */
package biz.cyridor.client.event;

public class ThemeSelectEvent extends AppEvent {

	private static final long serialVersionUID = 701982298841285383L;
	private Object theme;

	public ThemeSelectEvent(Object source, Object theme) {
		super(source);
		this.theme = theme;
	}
	public Object getTheme() {
		return theme;
	}

	
}
