package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

/**
 * One server entry of DtoServersInfo. The client reads none of its fields.
 */
public class DtoServerInfo implements Serializable {

	private static final long serialVersionUID = 4120386614838152309L;
}
