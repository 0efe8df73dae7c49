package biz.cyridor.client.event;

/**
 * Ends a registration: a null info means success, otherwise it is the error text to show.
 */
public class CompliteNewUserEvent extends AppEvent {

	private static final long serialVersionUID = -2466431052317046127L;
	private final String info;

	public CompliteNewUserEvent(Object source, String info) {
		super(source);
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

}
