/*
 * Ends a read-only use of a transaction data source. commit and rollback do nothing, and close()
 * hands back the held connection only for a DataSourceTransactionImpl; for any other source it
 * does nothing.
 */
package com.zalmevel.ningb.jdbc.oa;

import com.zalmevel.ningb.jdbc.database.DataSource;

import java.sql.SQLException;

/**
 * 只读：没有要提交或回滚的语句，close() 归还事务数据源的连接。
 */
public class DataSourceTransactionManagerReadImpl implements DataSourceTransactionManager {

	private DataSource dataSource;

	/**
	 * Unlike the write manager, this takes no connection and leaves auto-commit as it is.
	 */
	public DataSourceTransactionManagerReadImpl(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public void commit() throws SQLException {
	}

	@Override
	public void rollback() throws SQLException {
	}

	@Override
	public void close() throws SQLException {
		if (dataSource instanceof DataSourceTransactionImpl) {
			((DataSourceTransactionImpl) dataSource).close();
		}
	}
}
