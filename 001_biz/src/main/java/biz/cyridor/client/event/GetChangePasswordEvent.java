package biz.cyridor.client.event;

/**
 * Carries the server's answer to a password change.
 */
public class GetChangePasswordEvent extends AppEvent {

	private static final long serialVersionUID = -7800472904934651386L;
	private final String answer;

	public GetChangePasswordEvent(Object source, String answer) {
		super(source);
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}

}
