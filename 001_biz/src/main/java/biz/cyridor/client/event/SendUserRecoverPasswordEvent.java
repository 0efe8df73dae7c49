package biz.cyridor.client.event;

/**
 * Asks to change the user's password from the old to the new one.
 */
public class SendUserRecoverPasswordEvent extends AppEvent {

	private static final long serialVersionUID = -3120417598833049572L;
	private final String oldPassword;
	private final String newPassword;

	public SendUserRecoverPasswordEvent(Object source, String oldPassword, String newPassword) {
		super(source);
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

}
