package biz.cyridor.catalog.persistance.registration;

import java.io.Serializable;

/**
 * A user on the wire: registration data from the client, chat member info from the server. admin is 1 for administrators.
 */
public class DtoUser implements Serializable {

	private static final long serialVersionUID = 3730086988485201590L;

	private Long userId;
	private String login;
	private String email;
	private String password;
	private long admin;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getAdmin() {
		return admin;
	}

	public void setAdmin(long admin) {
		this.admin = admin;
	}
}
