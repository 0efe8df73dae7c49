package stubs.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in catalog server: records the clients' keep-alive requests (last one per client).
 */
@Component
public class KeepAlives {

	private static final Logger log = LoggerFactory.getLogger(KeepAlives.class);

	public static class KeepAlive {
		public final long time;
		public final String session;
		public final String os;
		public final String version;

		KeepAlive(long time, String session, String os, String version) {
			this.time = time;
			this.session = session;
			this.os = os;
			this.version = version;
		}
	}

	private final Map<String, KeepAlive> lastByClient = new ConcurrentHashMap<>();

	public void record(String client, String session, String os, String version) {
		lastByClient.put(String.valueOf(client), new KeepAlive(System.currentTimeMillis(), session, os, version));
		log.info("Keep-alive of client {} (session {}, {}, version {})", client, session, os, version);
	}

	public KeepAlive last(String client) {
		return lastByClient.get(client);
	}
}
