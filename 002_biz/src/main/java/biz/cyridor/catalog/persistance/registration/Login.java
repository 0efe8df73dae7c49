/*
 * Mutable holder for the current user's id, login name, password, email and role, filled through
 * setters.
 */
package biz.cyridor.catalog.persistance.registration;

/**
 * The logged-in user. Role 1 is an administrator, role 2 a partner.
 */
public class Login {

	private Long userId;
	private String login;
	/**
	 * Only a setter exists for password, so code holding a Login can store it but cannot read it
	 * back.
	 */
	private String password;
	private String email;
	private Long role;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Long getRole() {
		return role;
	}

	public void setRole(Long role) {
		this.role = role;
	}
}
