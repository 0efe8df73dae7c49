/*
 * Converts a password to and from Base64 text, using the platform default charset for the input
 * bytes and for the result.
 */
package biz.cyridor.tools;

import org.apache.commons.codec.binary.Base64;

public class PasswordTools {
	/**
	 * Encoding password
	 */
	public static String encodingPwd(String pwd) {
		byte[] encoded = Base64.encodeBase64(pwd.getBytes());
		return new String(encoded);
	}
	
	/**
	 * Decoding password
	 */
	public static String decodingPwd(String encodePwd) {
		byte[] decoded = Base64.decodeBase64(encodePwd.getBytes());
		return new String(decoded);
	}

}
