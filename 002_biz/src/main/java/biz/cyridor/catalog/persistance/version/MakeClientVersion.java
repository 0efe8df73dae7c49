package biz.cyridor.catalog.persistance.version;

public class MakeClientVersion {

	public MakeClientVersion() {}

	/**
	 * Reads each dot-separated part as three decimal places, so "1.2.3" becomes 1002003 and
	 * "1.2.10" stays below "1.3.0". Null throws NullPointerException, and non-digits throw
	 * NumberFormatException.
	 */
	public static long StringToLong(String version) {
		long clientVersion = 0;
		for (String part : version.split("\\."))
			clientVersion = clientVersion * 1000 + Long.valueOf(part);
		
		return clientVersion;
	}
}
