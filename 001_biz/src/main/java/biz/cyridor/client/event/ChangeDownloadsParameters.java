/*
 * Event carrying download settings: a simultaneous-downloads flag, plus the maximum count and the
 * minimum speed as unparsed strings.
 */
package biz.cyridor.client.event;

public class ChangeDownloadsParameters extends AppEvent {

	private boolean isSimultaneous;
	/**
	 * Kept as strings, so handlers must parse them and cope with empty or non-numeric input.
	 */
	private String maxSimultaneous;
	private String minSpeed;
	
	public ChangeDownloadsParameters(Object source, boolean isSimultaneous,
			String maxSimultaneous, String minSpeed) {
		super(source);
		this.isSimultaneous = isSimultaneous;
		this.maxSimultaneous = maxSimultaneous;
		this.minSpeed = minSpeed;
	}

	public boolean isSimultaneous() {
		return isSimultaneous;
	}

	public String getMaxSimultaneous() {
		return maxSimultaneous;
	}

	public String getMinSpeed() {
		return minSpeed;
	}

}
