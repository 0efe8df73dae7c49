/*
 * Converts client information between its transfer object and its model, in both directions, by
 * copying the same seven fields: addresses, system and machine names, start time, version and
 * install type.
 */
package biz.cyridor.client.persistance;

import biz.cyridor.catalog.content.dto.DtoClientInfo;
import biz.cyridor.client.ClientInfo;

import org.springframework.stereotype.Component;

@Component
public class ClientInfoFactory {
	/**
	 * Start time and version are read from the DTO, as createDto writes them, so a round
	 * trip keeps them.
	 */
	public ClientInfo createModel(DtoClientInfo dto) {
		ClientInfo clientInfo = new ClientInfo();
		clientInfo.setIpAddress(dto.getIpAddress());
		clientInfo.setMacAddress(dto.getMacAddress());
		clientInfo.setOsName(dto.getOsName());
		clientInfo.setPcName(dto.getPcName());
		clientInfo.setStartTime(dto.getStartTime());
		clientInfo.setVersion(dto.getVersion());
		clientInfo.setInstallType(dto.getInstallType());

		return clientInfo;
	}
	/**
	 * This is the reverse of createModel, so the DTO sent out carries exactly the fields that
	 * createModel reads back.
	 */
	public DtoClientInfo createDto(ClientInfo model) {
		DtoClientInfo dto = new DtoClientInfo();
		dto.setIpAddress(model.getIpAddress());
		dto.setMacAddress(model.getMacAddress());
		dto.setOsName(model.getOsName());
		dto.setPcName(model.getPcName());
		dto.setStartTime(model.getStartTime());
		dto.setVersion(model.getVersion());
		dto.setInstallType(model.getInstallType());

		return dto;
	}
}
