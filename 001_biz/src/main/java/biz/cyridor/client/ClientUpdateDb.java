/*
 * Provides the client-side hooks of AbstractUpdateDB: opening a JDBC connection from
 * resource-manager settings, reading the stored schema version and writing a new one. The version
 * is kept in the PROPERTIES row named DB_VERSION, with the value in its third column. Both version
 * methods use the inherited dbConnection, so they depend on a connection having been created
 * first. The failure and post-processing hooks do nothing.
 */
package biz.cyridor.client;

import biz.cyridor.catalog.persistance.AbstractUpdateDB;
import biz.cyridor.client.resources.ResourceEnum;
import biz.cyridor.client.resources.ResourceManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class ClientUpdateDb extends AbstractUpdateDB {

	private static final Logger log = LoggerFactory.getLogger(ClientUpdateDb.class);

	/**
	 * Settings are read from the current platform's resource manager, which is obtained when the
	 * object is constructed.
	 */
	ResourceManager resourceManager = PlatformProvider.getCurrentPlatform().getResourceManager();

	public ClientUpdateDb() {
	}

	@Autowired
	public void updateDBVersion(long newVersion) throws Exception {
		String version = "" + newVersion;
		Statement inserVerrSt = null;
		PreparedStatement st = null;
		try {
			st = dbConnection
					.prepareStatement("select * from properties where prop_name = 'DB_VERSION'");
			ResultSet query = st.executeQuery();
			if (query.next()) {
				inserVerrSt = dbConnection.createStatement();
				inserVerrSt.executeUpdate("update properties set prop_value = '" + version
						+ "' where prop_name= 'DB_VERSION'");
			} else {
				inserVerrSt = dbConnection.createStatement();
				inserVerrSt.executeUpdate("insert into properties values next value for property_seq,'DB_VERSION', '"
						+ version + "'");
			}
		} catch (SQLSyntaxErrorException e) {
			log.warn("Clean DB " + e.getMessage());
		} catch (SQLException e) {
			log.warn("", e);
			throw e;
		} finally {
			if (inserVerrSt != null) {
				inserVerrSt.close();
			}
			if (st != null) {
				st.close();
			}
		}
	}

	@Override
	protected Connection createJDBCSource() throws Exception {
		Connection dbConnection = null;
		try {
			// Without a patches folder, no connection is opened and null is returned.
			pathDataPathes = resourceManager.getStringResource(ResourceEnum.DB_PATCHES_FOLDER);
			if (pathDataPathes == null) {
				log.warn("db path folder not found");
				return null;
			}
			String dbDriver = resourceManager.getStringResource(ResourceEnum.DB_DRIVER);
			String dbUrl = resourceManager.getStringResource(ResourceEnum.DB_URL);
			String dbUser = resourceManager.getStringResource(ResourceEnum.DB_USER);
			String dbPassword = resourceManager.getStringResource(ResourceEnum.DB_PASSWD);
			// Any failure here, from loading the driver to connecting, is logged and turned into a
			// null return instead of an exception.
			Class.forName(dbDriver);
			dbConnection = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
			// With auto-commit off, changes made on this connection last only once they are
			// committed.
			dbConnection.setAutoCommit(false);
		} catch (Exception e) {
			log.warn("", e);
			return null;
		}
		return dbConnection;
	}

	/**
	 * Returns 0 when the PROPERTIES table is absent and the stored value when a DB_VERSION row
	 * exists; otherwise it inserts a row holding the default 2 and returns 2.
	 */
	protected int getDBVersion() throws Exception {
		int versionDB = 2;
		Statement selectSt = null;
		Statement st = null;
		try {
			st = dbConnection.createStatement();
			ResultSet rs = st
					.executeQuery("select count(1) from information_schema.system_tables where table_name = 'PROPERTIES'");
			rs.next();
			long count = rs.getLong(1);
			// The table counts as present only when exactly one matching system-table row is
			// found.
			boolean existTable = count == 1;
			if (!existTable) {
				return 0;
			}
			rs.close();
			selectSt = dbConnection.createStatement();
			ResultSet rset = selectSt.executeQuery("select * from properties where prop_name = 'DB_VERSION'");
			if (rset.next()) {
				String data = rset.getString(3);
				// A non-numeric stored value makes parseInt throw, and the exception propagates to
				// the caller.
				versionDB = Integer.parseInt(data);
			} else {
				st.close();
				st = dbConnection.createStatement();
				rs = st.executeQuery("select max(id) from PROPERTIES");
				rs.next();
				long maxId = rs.getLong(1);
				rs.close();
				st.close();
				st = dbConnection.createStatement();
				// The new row takes id max+1 and the sequence restarts at max+2, so later sequence
				// ids skip past it. For example, max id 7 gives row 8 and sequence 9; an empty
				// table reads SQL NULL as 0, giving row 1 and sequence 2.
				st.executeUpdate("alter sequence public.PROPERTY_SEQ restart with " + (maxId + 2));
				Statement inserVerrSt = dbConnection.createStatement();
				try {
					inserVerrSt.executeUpdate("insert into properties values " + (maxId + 1) + ",'DB_VERSION', '"
							+ versionDB + "'");
				} catch (SQLException e) {
					// A failed insert is only logged; the method still returns the default 2.
					log.warn("", e);
				} finally {
					if (inserVerrSt != null) {
						inserVerrSt.close();
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (selectSt != null) {
				selectSt.close();
			}
			if (st != null) {
				st.close();
			}
		}
		return versionDB;
	}

	@Override
	protected void onUpdateFail() throws Exception {

	}

	@Override
	protected void updatePostProcess() throws SQLException {

	}
}
