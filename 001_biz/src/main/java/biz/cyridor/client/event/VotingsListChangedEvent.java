/*
 * Application event announcing that the votings list changed. Its flag tells listeners whether to
 * keep the current scroll position.
 */
package biz.cyridor.client.event;

public class VotingsListChangedEvent extends AppEvent {

	private boolean saveScrollPosition;

	public VotingsListChangedEvent(Object source, boolean saveScrollPosition) {
		super(source);
		this.saveScrollPosition = saveScrollPosition;
	}

	public boolean isSaveScrollPosition() {
		return saveScrollPosition;
	}

}
