/*
 * Serializable carrier for a user's old and new password strings, with plain getters and setters
 * and no checks of its own.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoChangePassword implements Serializable {

	private static final long serialVersionUID = 1699052726615646564L;

	private String oldPassword;
	private String newPassword;

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
