package biz.cyridor.client;

import org.springframework.stereotype.Component;

/**
 * This client's own host data, filled in by the Controller at start and sent to the server.
 * Not the session state biz.cyridor.catalog.client.ClientInfo.
 */
@Component
public class ClientInfo {

	private String ipAddress;
	private String macAddress;
	private String osName;
	private String pcName;
	/** The time this bean was made, that is the client's start. */
	private Long startTime = System.currentTimeMillis();
	private Long version;
	private Integer installType;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getPcName() {
		return pcName;
	}

	public void setPcName(String pcName) {
		this.pcName = pcName;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	public Integer getInstallType() {
		return installType;
	}

	public void setInstallType(Integer installType) {
		this.installType = installType;
	}
}
