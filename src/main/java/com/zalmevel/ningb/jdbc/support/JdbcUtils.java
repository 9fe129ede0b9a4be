/*
 * Reads one DatabaseMetaData value from a data source, named by its method. The public method
 * wraps a reflective call in a DatabaseMetaDataCallback. The private method gets a connection
 * through oa.JdbcUtils, runs the callback on its metadata, and releases the connection the same
 * way JdbcTemplate does. Reflective and SQL failures both surface as MetaDataAccessException.
 */
package com.zalmevel.ningb.jdbc.support;

import com.zalmevel.ningb.jdbc.database.DataSource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public abstract class JdbcUtils {

	/**
	 * @description 调用数据源连接的 DatabaseMetaData 方法，连接按模板的方式归还。
	 * @param dataSource
	 * @param metaDataMethodName DatabaseMetaData 的无参方法名，如 "getDatabaseProductName"
	 * @return 方法的返回值
	 * @throws MetaDataAccessException
	 */
	public static Object extractDatabaseMetaData(DataSource dataSource, final String metaDataMethodName) throws MetaDataAccessException {
		return extractDatabaseMetaData(dataSource, new DatabaseMetaDataCallback() {
			public Object processMetaData(DatabaseMetaData dbmd) throws SQLException, MetaDataAccessException {
				try {
					// Only a public no-argument method can be named; "getDatabaseProductName", for
					// example, returns a String that the caller casts.
					return DatabaseMetaData.class.getMethod(metaDataMethodName).invoke(dbmd);
				} catch (ReflectiveOperationException e) {
					throw new MetaDataAccessException("Could not invoke DatabaseMetaData method '" + metaDataMethodName + "'", e);
				}
			}
		});
	}

	private static Object extractDatabaseMetaData(DataSource dataSource, DatabaseMetaDataCallback action) throws MetaDataAccessException {
		try {
			Connection con = com.zalmevel.ningb.jdbc.oa.JdbcUtils.doGetConnection(dataSource);
			try {
				if (con == null) {
					throw new SQLException("Could not get JDBC Connection");
				}
				return action.processMetaData(con.getMetaData());
			} finally {
				// This sits in finally so the connection goes back even when the callback throws.
				com.zalmevel.ningb.jdbc.oa.JdbcUtils.doReleaseConnection(con, dataSource);
			}
		} catch (SQLException e) {
			throw new MetaDataAccessException("Error while extracting DatabaseMetaData", e);
		}
	}
}
