/*
 * Keeps the first pool connection it gets and returns that same connection on every later call, so
 * every statement of a template built on it shares one connection.
 */
package com.zalmevel.ningb.jdbc.oa;

import com.zalmevel.ningb.jdbc.database.DataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 手动数据源：第一次 getConnection() 从连接池取连接，之后一直给出同一个连接，
 * 由使用者用 JdbcUtils.doReleaseConnection(getConnection()) 归还。
 */
public class DataSourceManualImpl implements DataSource {

	private Connection connection;

	@Override
	public Connection getConnection() throws SQLException {
		// The connection is taken lazily, on the first statement that needs one.
		if (connection == null) {
			connection = JdbcUtils.getConnection();
		}
		return connection;
	}

	/**
	 * 语句执行完毕：连接留给使用者，不归还
	 */
	public void released() {
	}
}
