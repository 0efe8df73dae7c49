/*
 * Event carrying a new pin-code string and a boolean change flag, both final and set only by the
 * constructor; isChange returns the flag as passed.
 */
package biz.cyridor.client.event;

public class ParentControlRestorePincodeEvent extends AppEvent {
	private static final long serialVersionUID = 1169840905100224030L;
	private final String newPinCode;
	private final boolean change;
	public ParentControlRestorePincodeEvent(Object source, String newPinCode,boolean change) {
		super(source);
		this.newPinCode = newPinCode;
		this.change = change;
	}

	public String getNewPinCode() {
		return newPinCode;
	}

	public boolean isChange() {
		return change;
	}
	

	
}
