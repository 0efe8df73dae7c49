/*
 * Holds one user's parental-control choices and a map from content type to that type's rating
 * table. The map is fixed when the object is built, while the remaining fields are filled in later
 * through setters.
 */
package biz.cyridor.client.model;

import biz.cyridor.catalog.content.model.ContentTypeEnum;
import biz.cyridor.client.persistance.parentalcontrol.model.ContentTypeRatings;

import java.util.Map;

/**
 * The user's parental control settings, with the rating tables of each content type they apply
 * to.
 */
public class ParentalControlModel {
	private Long id;
	private boolean enabled;
	private String pinCode;
	private boolean showUnknownRates;
	/**
	 * Null means no age is chosen; then only the showUnknownRates flag decides.
	 */
	private Integer selectedAge;
	private String email;
	/**
	 * Only the reference is final. The map given to the constructor is kept and returned as is, so
	 * whoever holds it can still add or change entries, and a null argument is stored without a
	 * check.
	 */
	private final Map<ContentTypeEnum, ContentTypeRatings> settings;

	public ParentalControlModel(Map<ContentTypeEnum, ContentTypeRatings> settings) {
		this.settings = settings;
	}

	public Map<ContentTypeEnum, ContentTypeRatings> getSettings() {
		return settings;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public boolean isShowUnknownRates() {
		return showUnknownRates;
	}

	public void setShowUnknownRates(boolean showUnknownRates) {
		this.showUnknownRates = showUnknownRates;
	}

	public Integer getSelectedAge() {
		return selectedAge;
	}

	public void setSelectedAge(Integer selectedAge) {
		this.selectedAge = selectedAge;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
