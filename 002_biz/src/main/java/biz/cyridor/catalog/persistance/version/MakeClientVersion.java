package biz.cyridor.catalog.persistance.version;

public class MakeClientVersion {

	public MakeClientVersion() {}

	/**
	 * Drops every dot and parses the rest, so "1.2.3" becomes 123. Null throws
	 * NullPointerException, and non-digits throw NumberFormatException.
	 */
	public static long StringToLong(String version) {
		long clientVersion = Long.valueOf(version.replace(".", ""));
		
		return clientVersion;
	}
}
