/*
 * Chooses the deadlock and permission-denied error codes for the database product, known for SQL
 * Server and Oracle, and tests an SQLException's vendor error code against them. All other cases
 * go to an SQLStateSQLExceptionTranslator. That includes every exception when the product is
 * unlisted or its name could not be read.
 */
package com.zalmevel.ningb.jdbc.support;

import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.dao.DeadlockLoserDataAccessException;
import com.zalmevel.ningb.dao.PermissionDeniedDataAccessException;
import com.zalmevel.ningb.jdbc.database.DataSource;
import com.zalmevel.ningb.logging.LogFactory;

import java.sql.SQLException;

import org.apache.commons.logging.Log;

/**
 * 按数据库厂商错误码转换异常（死锁、无权限），其余交给 SQLStateSQLExceptionTranslator。
 */
public class SQLErrorCodeSQLExceptionTranslator implements SQLExceptionTranslator {

	private static final Log logger = LogFactory.getLog(SQLErrorCodeSQLExceptionTranslator.class);

	/** 死锁错误码、无权限错误码；未知数据库为 null */
	private int[] errorCodes;

	private final SQLExceptionTranslator fallbackTranslator = new SQLStateSQLExceptionTranslator();

	/**
	 * 从数据源读取数据库产品名
	 * @param dataSource
	 */
	public SQLErrorCodeSQLExceptionTranslator(DataSource dataSource) {
		String dbName = null;
		try {
			// A connection is opened and released just to read the product name; if that fails,
			// dbName stays null.
			dbName = (String) JdbcUtils.extractDatabaseMetaData(dataSource, "getDatabaseProductName");
		} catch (MetaDataAccessException e) {
			logger.debug("Error while extracting database product name = falling back to SQL state", e);
		}
		// A null or unlisted name leaves errorCodes null, so translate then uses the SQL state
		// alone.
		setDatabaseProductName(dbName);
	}

	/**
	 * @param dbName 数据库产品名，见 DatabaseMetaData.getDatabaseProductName()
	 */
	public SQLErrorCodeSQLExceptionTranslator(String dbName) {
		setDatabaseProductName(dbName);
	}

	private void setDatabaseProductName(String dbName) {
		if ("Microsoft SQL Server".equals(dbName)) {
			// Index 0 holds the deadlock code and index 1 the permission code, the order in which
			// translate reads them.
			errorCodes = new int[] {1205, 229};
		} else if ("Oracle".equals(dbName)) {
			errorCodes = new int[] {60, 1031};
		}
	}

	@Override
	public DataAccessException translate(String task, String sql, SQLException ex) {
		if (errorCodes != null) {
			String msg = task + "; SQL [" + sql + "]; " + ex.getMessage();
			// On Oracle, for example, error code 60 gives DeadlockLoserDataAccessException and
			// 1031 gives PermissionDeniedDataAccessException; any other code falls through to the
			// SQL-state check.
			if (ex.getErrorCode() == errorCodes[0]) {
				return new DeadlockLoserDataAccessException(msg, ex);
			}
			if (ex.getErrorCode() == errorCodes[1]) {
				return new PermissionDeniedDataAccessException(msg, ex);
			}
		}
		return fallbackTranslator.translate(task, sql, ex);
	}

}
