/*
 * Event carrying a login-or-email string and a code string, both set in the constructor; as both
 * are plain Strings, argument order is not checked by type.
 */
package biz.cyridor.client.event;

public class SendRecoveryPasswordEvent extends AppEvent {
	private static final long serialVersionUID = 1719289592935162701L;
	private String loginOrEmail;
	private String code;

	public SendRecoveryPasswordEvent(Object source, String loginOrEmail, String code) {
		super(source);
		this.loginOrEmail = loginOrEmail;
		this.code = code;
	}

	public String getLoginOrEmail() {
		return loginOrEmail;
	}

	public String getCode() {
		return code;
	}

}
