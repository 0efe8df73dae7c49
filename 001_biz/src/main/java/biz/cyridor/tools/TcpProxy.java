/*
 * Loads a native TCP proxy library once and starts it between two ports. initialize caches the
 * loaded instance in a static field, so later calls return true without checking again.
 * startTcpProxy calls initialize first and treats a nonzero native result as a bind failure.
 */
package biz.cyridor.tools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tcp proxy entity. installing this service is possible only if program runs on
 * Windows platform
 * 
 */
public class TcpProxy {

	private static final Logger log = LoggerFactory.getLogger(TcpProxy.class);

	public native int startProxy(short inPort, short outPort);

	private static TcpProxy tcpProxy = null;

	public static boolean initialize() {
		if (tcpProxy == null) {
			String osName = System.getProperty("os.name");
			String osVersion = System.getProperty("os.version");
			log.info("OS {}, Version {}", osName, osVersion);
			if (osName == null || osVersion == null) {
				return false;
			}
			// The OS name must contain "win" and the version must start with "6.", so "6.1" passes
			// while "10.0" and "5.1" are rejected.
			if (!osName.toLowerCase().contains("win")
					|| osVersion.indexOf("6.") != 0) {
				log.warn("Incompatible OS {}, Version {}", osName, osVersion);
				return false;
			}
			try {
				// On failure tcpProxy stays null, so the next call tries the checks and the load
				// again.
				System.loadLibrary("TcpProxy");
				tcpProxy = new TcpProxy();
			} catch (Throwable t) {
				log.warn("Unable to initialize tcp proxy:", t);
				return false;
			}
		}
		return true;
	}

	public static boolean startTcpProxy(short inPort, short outPort) {
		if (initialize()) {
			try {
				if (tcpProxy.startProxy(inPort, outPort) != 0) {
					log.warn("TcpProxy can't bind to {}", inPort);
					return false;
				}
			} catch (Throwable t) {
				log.warn("Unable to start tcp proxy:", t);
				return false;
			}
			log.info("TcpProxy started sucessfully in: {}, out: {}", inPort,
					outPort);
			return true;
		} else
			return false;
	}

}
