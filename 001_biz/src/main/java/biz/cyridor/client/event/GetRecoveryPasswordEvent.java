package biz.cyridor.client.event;

/**
 * Carries the server's answer to a password recovery request.
 */
public class GetRecoveryPasswordEvent extends AppEvent {

	private static final long serialVersionUID = 4420563374958186409L;
	private final String answer;

	public GetRecoveryPasswordEvent(Object source, String answer) {
		super(source);
		this.answer = answer;
	}

	public String getAnswer() {
		return answer;
	}

}
