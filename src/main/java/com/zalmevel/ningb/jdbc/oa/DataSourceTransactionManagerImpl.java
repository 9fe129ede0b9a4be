/*
 * Takes the data source's connection when constructed and turns off auto-commit, so statements on
 * that connection stay uncommitted until commit(). close() rolls back whatever was not committed,
 * restores auto-commit and hands the connection back. For a DataSourceTransactionImpl it goes
 * through that source's close(), so the source also drops its held connection.
 */
package com.zalmevel.ningb.jdbc.oa;

import com.zalmevel.ningb.jdbc.database.DataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 在数据源的连接上开启事务。与 DataSourceTransactionImpl 共用时，模板的语句都在此事务中执行。
 */
public class DataSourceTransactionManagerImpl implements DataSourceTransactionManager {

	private DataSource dataSource;

	private Connection connection;

	public DataSourceTransactionManagerImpl(DataSource dataSource) throws SQLException {
		this.dataSource = dataSource;
		this.connection = dataSource.getConnection();
		// If getConnection or setAutoCommit throws, construction fails with that SQLException and
		// no manager exists to close.
		connection.setAutoCommit(false);
	}

	@Override
	public void commit() throws SQLException {
		connection.commit();
	}

	@Override
	public void rollback() throws SQLException {
		connection.rollback();
	}

	/**
	 * 回滚未提交的语句，连接恢复自动提交后归还
	 */
	@Override
	public void close() throws SQLException {
		try {
			connection.rollback();
			connection.setAutoCommit(true);
		} finally {
			// This runs even when rollback or setAutoCommit throws, so the connection is handed
			// back in either case.
			if (dataSource instanceof DataSourceTransactionImpl) {
				((DataSourceTransactionImpl) dataSource).close();
			} else {
				JdbcUtils.doReleaseConnection(connection, dataSource);
			}
		}
	}
}
