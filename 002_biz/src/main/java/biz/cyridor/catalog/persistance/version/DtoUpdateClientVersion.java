/*
 * Serializable request carrying a client id and that client's numeric version, which the server
 * answers with DtoUpdateDetails.
 */
package biz.cyridor.catalog.persistance.version;

import java.io.Serializable;

public class DtoUpdateClientVersion implements Serializable {
	
	/**
	 * Fixed value, so serialized instances stay compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 5821675567888540149L;

	private Long clientId;
	/**
	 * Boxed, so it is null until set.
	 */
	private Long clientVersion;

	public DtoUpdateClientVersion() {
	}

	public Long getClientId() {
		return clientId;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public Long getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(Long clientVersion) {
		this.clientVersion = clientVersion;
	}

	@Override
	public String toString() {
		return "DtoUpdateClientVersion [clientId=" + clientId
				+ ", clientVersion=" + clientVersion + "]";
	}

}
