/*
 * Serializable holder for details of one client machine and installation: IP and MAC address,
 * operating system name, machine name, a start time, a version and an install type. It has no
 * logic of its own, and each field is read and written through a plain getter and setter. Every
 * field is a boxed number or a String, so any of them can be null.
 */
package biz.cyridor.catalog.content.dto;

import java.io.Serializable;

public class DtoClientInfo implements Serializable {

	/**
	 * Java deserialization rejects a stream whose class declares a different serialVersionUID, so
	 * both ends must keep this number.
	 */
	private static final long serialVersionUID = 2580274756272138063L;

	private Long id;
	private String ipAddress;
	private String macAddress;
	private String osName;
	private String pcName;
	private Long startTime;
	private Long version;
	private Integer installType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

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
