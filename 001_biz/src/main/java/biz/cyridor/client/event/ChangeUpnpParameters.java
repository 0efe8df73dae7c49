/*
 * Event carrying a single flag telling handlers whether the UPnP service works.
 */
package biz.cyridor.client.event;

public class ChangeUpnpParameters extends AppEvent{

	private boolean serviceWorks;
	
	public ChangeUpnpParameters(Object source, boolean serviceWorks) {
		super(source);
		this.serviceWorks = serviceWorks;
	}

	public boolean isServiceWorks() {
		return serviceWorks;
	}
	
}
