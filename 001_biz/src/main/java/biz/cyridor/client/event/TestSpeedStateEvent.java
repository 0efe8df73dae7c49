/*
 * Event carrying the text for a test button and a state flag; isTestFinished returns that flag
 * exactly as passed to the constructor as testState.
 */
package biz.cyridor.client.event;

public class TestSpeedStateEvent extends AppEvent {
	private static final long serialVersionUID = 6015991086622358437L;

	private String textTestButton;

	private boolean testState;

	public String getTextTestButton() {
		return textTestButton;
	}

	public boolean isTestFinished() {
		return testState;
	}

	public TestSpeedStateEvent(Object source, String textTestButton, boolean testState) {
		super(source);
		this.textTestButton = textTestButton;
		this.testState = testState;
	}

}
