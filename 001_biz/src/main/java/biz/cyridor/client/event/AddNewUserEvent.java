/*
 * Event carrying a user registration DTO, held in a final field and returned as given.
 */
package biz.cyridor.client.event;

import biz.cyridor.catalog.persistance.registration.DtoUser;

public class AddNewUserEvent extends AppEvent{

	private static final long serialVersionUID = 1821384696242442488L;
	private final DtoUser dto;
	
	public AddNewUserEvent(Object source, DtoUser dto) {
		super(source);
		this.dto = dto;
	}

	public DtoUser getDto() {
		return dto;
	}

}
