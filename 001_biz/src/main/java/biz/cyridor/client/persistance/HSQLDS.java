/*
 * A pooled DBCP data source whose JDBC URL is read from the platform's resources and URL-decoded
 * as UTF-8 once the bean is constructed. The shutdown method sends the SHUTDOWN command to the
 * database.
 */
package biz.cyridor.client.persistance;

import biz.cyridor.client.PlatformProvider;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Statement;

import javax.annotation.PostConstruct;

import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HSQLDS extends BasicDataSource {
	private static final Logger log = LoggerFactory.getLogger(HSQLDS.class);

	/**
	 * This is fetched when the object is created, so the current platform must already be set up
	 * by then.
	 */
	ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();

	@PostConstruct
	public void init() {
		final String url = resourceManager.getStringResource(ResourceEnum.DB_URL);
		try {
			setUrl(URLDecoder.decode(url, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			log.error("", e);
		}
	}

	public void shutdown() throws Exception {
		final String SHUTDOWN_DB = "SHUTDOWN";

		try (Connection conn = getConnection(); Statement stmt = conn.createStatement()) {
			stmt.execute(SHUTDOWN_DB);
		}
	}
}
