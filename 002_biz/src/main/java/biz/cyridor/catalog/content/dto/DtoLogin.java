/*
 * Serializable carrier of login data. DtoObjectFactory.createBean(DtoLogin) builds a Login from
 * it, copying user id, login, password, email and role.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

/**
 * Login request, and in the reply the logged-in user with the session id.
 */
public class DtoLogin implements Serializable {

	private static final long serialVersionUID = 727743959641715268L;

	private String login;
	private String password;
	/**
	 * The factory does not copy this field into Login, so the session id exists only in the DTO.
	 */
	private String userSessionId;
	private Long userId;
	private String email;
	/**
	 * Boxed, so a reply without a role leaves it null.
	 */
	private Long role;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserSessionId() {
		return userSessionId;
	}

	public void setUserSessionId(String userSessionId) {
		this.userSessionId = userSessionId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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
