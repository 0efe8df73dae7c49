/*
 * Applies numbered SQL patch files from the classpath to a database in sequence, starting after
 * the version getDBVersion reports. processUpdate opens the connection through createJDBCSource
 * and keeps it in dbConnection, where executeUpdate(String) finds it. It then runs applyPatches
 * and updatePostProcess, and finally commits and closes the connection. Subclasses supply the
 * connection, version reading and writing, the failure hook and the post-processing step.
 */
package biz.cyridor.catalog.persistance;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies DB schema patches
 * 
 *
 */
public abstract class AbstractUpdateDB {
	
	private static final Logger log = LoggerFactory.getLogger(AbstractUpdateDB.class);

	/**
	 * Null except while processUpdate runs; it is reset to null after closing.
	 */
	protected Connection dbConnection;
	
	/**
	 * Classpath folder for patches: patch n is read from pathDataPathes + "/patch_db_" + n +
	 * ".sql".
	 */
	protected String pathDataPathes;

	protected String BEGIN_TRANSACTION 		= "START TRANSACTION";
	protected String COMMIT_TRANSACTION 	= "COMMIT";
	protected String ROLLBACK_TRANSACTION 	= "ROLLBACK";
	
	/**
	 * Failures are logged here and not passed on. versionDB is set only once applyPatches returns,
	 * so the message naming a version appears only when updatePostProcess fails.
	 */
	public void processUpdate() throws Exception {
		Long versionDB = null;
		if (log.isDebugEnabled()) {
			log.debug("Start update DB");
		}

		try {

			dbConnection = createJDBCSource();

			versionDB = applyPatches();

			//perform some operation after apply patches
			updatePostProcess();

		}  catch (Exception e) {
			if ( versionDB == null ) {
				log.error("Fail to path DB: get current version", e);
			} else {
				log.error("Fail to path DB schema: " + versionDB, e);
			}

		} finally {
			if (dbConnection != null) {
				dbConnection.commit();
				dbConnection.close();
				dbConnection = null;
			}
		}
	}

	/**
	 * Example: at version 3 with patch_db_4.sql and patch_db_5.sql present, patches 4 and 5 each
	 * run in their own transaction with a version update, the loop stops when patch_db_6.sql is
	 * not found, and 5 is returned. The first missing number ends the loop, so files after a gap
	 * are never read.
	 */
	private long applyPatches() throws Exception {
		long versionDB = 0;
		boolean transactionStarted = false;
		try {
			versionDB = getDBVersion();
			log.info("Current Schema DB version is {}", versionDB);
			while (true) {

				executeUpdate(BEGIN_TRANSACTION);
				transactionStarted = true;
				long patch = versionDB + 1;
	
				String sql = getPatchFileForVersion(pathDataPathes, patch);
				if (sql == null) {
					break;
				}
	
				log.info("apply patch patch_db_{}.sql....", patch);
				executeUpdate(sql);
	
				updateDBVersion(patch);
				executeUpdate (COMMIT_TRANSACTION);
	
				log.info("path {} applied ", patch);
				versionDB++;
			}

			if ( versionDB != 0 ) log.info("update current DB version to " + versionDB );
			// The version is written with each patch and again after the loop ends without error.
			executeUpdate(BEGIN_TRANSACTION);
			updateDBVersion(versionDB);
			executeUpdate(COMMIT_TRANSACTION);
		} catch ( Exception t ) {
			log.warn("Autoupdate DB FAILED ! Rolling back to previous version", t);
			if(transactionStarted)
				executeUpdate(ROLLBACK_TRANSACTION);
			onUpdateFail();
			throw t;
		}

		return versionDB;
	}

	/**
	 * Retrieves DB version
	 *
	 * @throws Exception in case of rw error
	 * @return zero if db version not existed or current db version
	 */
	protected abstract int getDBVersion() throws Exception;

	protected abstract void updatePostProcess() throws Exception;

	/**
	 * Returns null when the resource does not exist, which ends the patch loop; otherwise the
	 * whole file is read as UTF-8 and sent as one statement.
	 */
	private String getPatchFileForVersion(String path, long versionDB) throws Exception {
		InputStream is = this.getClass().getClassLoader()
				.getResourceAsStream(path + "/patch_db_" + versionDB + ".sql");
		if (is == null) {
			return null;
		}

		try {
			return  IOUtils.toString(is, "UTF-8");
		} finally {
			is.close();
		}
	}

	protected void executeUpdate(String sql) throws Exception {
		executeUpdate(dbConnection, sql);
	}

	/**
	 * The failing SQL is logged and the exception rethrown; the statement is closed in every case,
	 * and an error while closing is only logged.
	 */
	protected void executeUpdate(Connection conn, String sql) throws Exception {
		Statement patchStatement = null;

		try {
			patchStatement = conn.createStatement();
			patchStatement.executeUpdate(sql);
		} catch (Exception e) {
			log.warn("Error on execute sql in DB updater " + sql, e);
			throw e;
		}finally {
			if (patchStatement != null)
				try {
					patchStatement.close();
				} catch (SQLException e) {
					log.warn("Error on execute sql in DB updater", e);
				}
		}


	}

	protected abstract void onUpdateFail() throws Exception;

	protected abstract Connection createJDBCSource() throws Exception;


	/**
	 * Set version in DB
	 */
	public abstract void updateDBVersion(long version) throws Exception;
}
