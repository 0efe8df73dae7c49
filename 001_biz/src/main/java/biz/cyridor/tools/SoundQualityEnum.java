package biz.cyridor.tools;

public enum SoundQualityEnum {
	SOUD_QUALITY_LICENSE("лицензия", "sq_license.png"), SOUD_QUALITY_TS("звук TS", "sq_ts.png"), SOUD_QUALITY_CLEAN(
			"чистый звук", "sq_clean.png");

	private String name;
	private String picture;

	private SoundQualityEnum(String name, String namePicture) {
		this.name = name;
		this.picture = namePicture;
	}

	/**
	 * Returns name of sound quality
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns name picture
	 * @return name picture
	 */
	public String getNamePicture() {
		return picture;
	}

}
