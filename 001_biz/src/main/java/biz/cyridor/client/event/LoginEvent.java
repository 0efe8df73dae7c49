/*
 * Event wrapping one login data object, set once in the constructor and exposed read-only through
 * getDto.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.content.dto.DtoLogin;

public class LoginEvent extends AppEvent{
	private static final long serialVersionUID = 1719289592935162701L;
	private final DtoLogin dto;
	public LoginEvent(Object source, DtoLogin dto) {
		super(source);
		this.dto = dto;
	}
	public DtoLogin getDto() {
		return dto;
	}
	

}
