/*
 * Lists translation kinds for audio, each pairing a Russian display label with a picture file
 * name. Several constants share a picture: the professional multi-, two- and one-voice kinds all
 * use po_translation.png, so the picture alone cannot tell them apart.
 */
package biz.cyridor.tools;

public enum TranslationEnum {
	TRANSLATION_DUBBED("дублированный перевод", "db_translation.png"), TRANSLATION_MULTY_PROFESSIONAL(
			"профессиональный многоголосый перевод", "po_translation.png"), TRANSLATION_TWO_PROFESSIONAL(
			"профессиональный двухголосый перевод", "po_translation.png"), TRANSLATION_ONE_PROFESSIONAL(
			"профессиональный одноголосый перевод", "po_translation.png"), TRANSLATION_AUTHOR("авторский перевод", "av_translation.png"), TRANSLATION_ONE_AMATEUR(
			"любительский одноголосый перевод", "lo_translation.png"), TRANSLATION_MULTY_AMATEUR(
			"любительский многоголосый перевод", "lo_translation.png"), TRANSLATION_ORIGINAL(
			"оригинальный звук", "or_translation.png");

	private String name;
	private String picture;

	/**
	 * namePicture is stored as picture and returned by getNamePicture.
	 */
	private TranslationEnum(String name, String namePicture) {
		this.name = name;
		this.picture = namePicture;
	}

	/**
	 * Returns name of translation
	 * @return name 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns picture name
	 * @return picture name
	 */
	public String getNamePicture() {
		return picture;
	}
}
