/*
 * Once, in a static initializer, instantiates the Platform class named after the current platform
 * name; on failure it prints the stack trace and returns null.
 */
package biz.cyridor.client;

public class PlatformProvider {

	private static final Platform platform;
	static {
		Platform p = null;
		try {
			Class<?> forName = Class
					.forName("biz.cyridor.client.Platform"
							+ PlatformNameProvider.getCurrentPlatformName());
			p = (Platform) forName.newInstance();
		} catch (Throwable e) {
			e.printStackTrace(System.err);
		}
		platform = p;
	}

	public static Platform getCurrentPlatform() {
		return platform;
	}
}
