package biz.cyridor.client.view;

/**
 * Chat smileys: the sign typed in the text and the picture (a classpath-root image) shown in its
 * place. No sign contains another, so AnswerElement's replacement finds each one once.
 */
public enum SmileyEnum {
	SMILE(":)", "smile.png"), SAD(":(", "sad.png"), WINK(";)", "wink.png"), LAUGH(":D", "laugh.png"), TONGUE(":P",
			"tongue.png"), SURPRISE(":O", "surprise.png"), KISS(":*", "kiss.png"), COOL("8)", "cool.png"), NEUTRAL(":|",
			"neutral.png");

	private final String sign;
	private final String picture;

	SmileyEnum(String sign, String picture) {
		this.sign = sign;
		this.picture = picture;
	}

	public String getSign() {
		return sign;
	}

	public String getPicture() {
		return picture;
	}
}
