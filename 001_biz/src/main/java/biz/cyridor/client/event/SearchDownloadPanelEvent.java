package biz.cyridor.client.event;

/**
 * Carries the text searched for in the downloads panel.
 */
public class SearchDownloadPanelEvent extends AppEvent {

	private static final long serialVersionUID = 2210749781664861538L;
	private final String value;

	public SearchDownloadPanelEvent(Object source, String value) {
		super(source);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
