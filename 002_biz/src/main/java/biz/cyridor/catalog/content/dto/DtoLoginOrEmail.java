/*
 * Holds one login-or-email string and an integer code in a serializable object.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoLoginOrEmail implements Serializable {
    private static final long serialVersionUID = -5958485702283078358L;

    private String loginOrEmail;
    private Integer code;

    /**
     * The field is reached only through getLogin and setLogin, so bean tools see the property as
     * login.
     */
    public String getLogin() {
        return loginOrEmail;
    }
    public void setLogin(String login) {
        this.loginOrEmail = login;
    }
    public Integer getCode() {
        return code;
    }
    public void setCode(Integer code) {
        this.code = code;
    }
}
