/*
 * Serializable reply saying whether a client should update, to which version in numeric and text
 * form, and where to download it for Mac or Windows.
 */
package biz.cyridor.catalog.persistance.version;

import java.io.Serializable;

/**
 * Данные, которые находит сервер для клиента из запроса DtoUpdateClientVersion
 */
public class DtoUpdateDetails implements Serializable {
	
	/**
	 * Fixed value, so serialized instances stay compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = -4601403469332559362L;

	/**
	 * Numeric form of the offered version, paired with stringVersion as its text form.
	 */
	private Long newClientVersion;

	/**
	 * Primitive, so it defaults to false: a reply with nothing set means no update.
	 */
	private boolean needToUpdate;
	
	/**
	 * The Mac and Windows download locations are separate fields, and each stays null unless set.
	 */
	private String updateUrlMac;
	
	private String updateUrlWin;
	
	private String stringVersion;
	
	public DtoUpdateDetails() {}

	public Long getNewClientVersion() {
		return newClientVersion;
	}

	public void setNewClientVersion(Long newClientVersion) {
		this.newClientVersion = newClientVersion;
	}

	public boolean isNeedToUpdate() {
		return needToUpdate;
	}

	public void setNeedToUpdate(boolean needToUpdate) {
		this.needToUpdate = needToUpdate;
	}

	public String getUpdateUrlMac() {
		return updateUrlMac;
	}

	public void setUpdateUrlMac(String updateUrlMac) {
		this.updateUrlMac = updateUrlMac;
	}

	public String getUpdateUrlWin() {
		return updateUrlWin;
	}

	public void setUpdateUrlWin(String updateUrlWin) {
		this.updateUrlWin = updateUrlWin;
	}

	public String getStringVersion() {
		return stringVersion;
	}

	public void setStringVersion(String stringVersion) {
		this.stringVersion = stringVersion;
	}

	@Override
	public String toString() {
		return "DtoUpdateDetails [newClientVersion=" + newClientVersion
				+ ", needToUpdate=" + needToUpdate + ", updateUrlMac="
				+ updateUrlMac + ", updateUrlWin=" + updateUrlWin
				+ ", stringVersion=" + stringVersion + "]";
	}

}
