/*
 * Holds one pool connection from first use until close(). A DataSourceTransactionManagerImpl and a
 * template built on the same instance therefore share it, and the template's statements run inside
 * that transaction.
 */
package com.zalmevel.ningb.jdbc.oa;

import com.zalmevel.ningb.jdbc.database.DataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 事务数据源：第一次 getConnection() 从连接池取连接，之后一直给出同一个连接，
 * 由 DataSourceTransactionManager 提交或回滚后归还。
 */
public class DataSourceTransactionImpl implements DataSource {

	private Connection connection;

	@Override
	public Connection getConnection() throws SQLException {
		if (connection == null) {
			connection = JdbcUtils.getConnection();
		}
		return connection;
	}

	/**
	 * 语句执行完毕：连接留给事务，不归还
	 */
	public void released() {
	}

	/**
	 * 事务结束：连接归还连接池，下次 getConnection() 取新连接
	 * @throws SQLException
	 */
	void close() throws SQLException {
		JdbcUtils.doReleaseConnection(connection);
		// Clearing the field makes the next getConnection() take a fresh pool connection instead
		// of reusing the one just handed back.
		connection = null;
	}
}
