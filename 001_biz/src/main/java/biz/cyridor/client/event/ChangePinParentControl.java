/*
 * Event carrying a new parental-control PIN string and a change flag, both passed through
 * unchanged.
 */
package biz.cyridor.client.event;

public class ChangePinParentControl extends AppEvent {

	private String newPincode;
	private boolean change;
	
	public ChangePinParentControl(Object source, String newPincode,
			boolean change) {
		super(source);
		this.newPincode = newPincode;
		this.change = change;
	}

	public String getNewPincode() {
		return newPincode;
	}

	public boolean isChange() {
		return change;
	}
	
	

}
