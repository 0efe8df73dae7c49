package biz.cyridor.tools;

import java.util.regex.Pattern;

public class RegexTools {
	/**
	 * A local part of letters, digits and . _ % + -, an @, and a domain of dot-separated labels
	 * ending in a top-level name of two letters or more.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@(?:[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

	public static boolean isEmailCorrect(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
