package com.zalmevel.ningb.jdbc.oa;

import com.zalmevel.ningb.jdbc.support.MetaDataAccessException;
import com.zalmevel.ningb.logging.LogFactory;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;

import weaver.conn.ConnectionPool;
import weaver.conn.WeaverConnection;
import weaver.general.StaticObj;
import weaver.interfaces.datasource.DataSource;

public abstract class JdbcUtils {

	private static final Log logger = LogFactory.getLog(JdbcUtils.class);

	/**
	 * @description 获取连接池连接。
	 * @return
	 * @throws SQLException
	 * 
	 */
	public static Connection getConnection() throws SQLException {
		// A null id selects the pool's default connection.
		return getConnection(null);
	}

	/**
	 * @description 获取连接池连接
	 * @param dataSourceId
	 * @return
	 * @throws SQLException
	 * 
	 */
	public static Connection getConnection(String dataSourceId) throws SQLException {
		Connection connection = null;
		try {
			// Both null and an empty id fall through to the default pool connection.
			if (dataSourceId != null && !"".equals(dataSourceId)) {
				ConnectionPool cp = ConnectionPool.getInstance();
				connection = cp.getConnection(dataSourceId);
				if (connection == null) {
					// 连接池中没有时，回退到以 "datasource." 注册的数据源服务
					DataSource dataSource = (DataSource) StaticObj.getServiceByFullname(
							"datasource." + dataSourceId, DataSource.class);
					connection = dataSource.getConnection();
				}
			} else {
				ConnectionPool cp = ConnectionPool.getInstance();
				connection = cp.getConnection();
			}
		} catch (Exception e) {
			throw new SQLException("Could not get JDBC Connection", e);
		}
		return connection;
	}

	public static Connection doGetConnection(com.zalmevel.ningb.jdbc.database.DataSource dataSource) throws SQLException {
		return dataSource.getConnection();
	}

	/**
	 * @description 回收自动连接池产生的连接
	 * @param con
	 * @throws SQLException
	 */
	public static void doReleaseConnection(Connection con) throws SQLException {
		try {
			if (con == null) {
				return;
			}

			ConnectionPool cp = ConnectionPool.getInstance();
			// Connections that are not WeaverConnection instances, such as one from the fallback
			// data source, are closed.
			if (con instanceof WeaverConnection) {
				cp.returnConnection((WeaverConnection) con);
				con = null;
			} else {
				con.close();
			}
		} catch (Exception e) {
			logger.debug("Could not close JDBC Connection", e);
		}
	}

	public static void doReleaseConnection(Connection con, com.zalmevel.ningb.jdbc.database.DataSource dataSource) throws SQLException {
		try {
			if (con == null) {
				return;
			}

			// Only DataSourceImpl connections go back to the pool, or are closed when they come from
			// the fallback data source. The transaction and manual types get released() and leave
			// con untouched. Any other type does nothing.
			if (dataSource instanceof DataSourceImpl) {
				ConnectionPool cp = ConnectionPool.getInstance();

				if (con instanceof WeaverConnection) {
					cp.returnConnection((WeaverConnection) con);
					con = null;
				} else {
					con.close();
				}
			} else if (dataSource instanceof DataSourceTransactionImpl) {
				DataSourceTransactionImpl dataSourceToUse = (DataSourceTransactionImpl) dataSource;
				dataSourceToUse.released();
			} else if (dataSource instanceof DataSourceManualImpl) {
				DataSourceManualImpl dataSourceToUse = (DataSourceManualImpl) dataSource;
				dataSourceToUse.released();
			}
		} catch (Exception e) {
			logger.debug("Could not close JDBC Connection", e);
		}
	}

	/**
	 * Returns null when the metadata lookup fails.
	 */
	public static String getDBName() {
		// 使用 DataSourceImpl
		String dbName = null;
		try {
			dbName = (String) com.zalmevel.ningb.jdbc.support.JdbcUtils.extractDatabaseMetaData(
					new DataSourceImpl(), "getDatabaseProductName");
		} catch (MetaDataAccessException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Error while extracting database product name = falling back to empty error codes", e);
			}
		}
		return dbName;
	}
}
