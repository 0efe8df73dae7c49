/*
 * Groups statistic values in a map keyed by StatParam, so each key holds at most one
 * ClientStatValueDto.
 */
package biz.cyridor.catalog.content.dto;

import biz.cyridor.catalog.statistics.StatParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ClientStatDto implements Serializable  {
	
	private static final long serialVersionUID = -8060109407341008218L;
	
	private Map<StatParam, ClientStatValueDto>  stat;
	
	public ClientStatDto() {
		// The map is created eagerly, so getStat never returns null; it returns the live map
		// itself, and callers add entries through that reference.
		this.stat = new HashMap<>();
	}

	public Map<StatParam, ClientStatValueDto> getStat() {
		return this.stat;
	}
	

}
