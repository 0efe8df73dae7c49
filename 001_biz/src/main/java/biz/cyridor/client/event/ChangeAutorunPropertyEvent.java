/*
 * Event carrying the new autorun setting as a single boolean alongside its source.
 */
package biz.cyridor.client.event;

public class ChangeAutorunPropertyEvent extends AppEvent {

	private static final long serialVersionUID = -7988727155428131268L;

	private boolean autorun;

	public ChangeAutorunPropertyEvent(Object source, boolean autorun) {
		super(source);
		this.autorun = autorun;
	}

	public boolean isAutorun() {
		return autorun;
	}

}
