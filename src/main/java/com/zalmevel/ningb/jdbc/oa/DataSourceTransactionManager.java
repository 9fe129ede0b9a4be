/*
 * Contract for a transaction on one data source; callers must end every transaction with close(),
 * which hands back its connection.
 */
package com.zalmevel.ningb.jdbc.oa;

import java.sql.SQLException;

/**
 * 数据源上的事务：提交、回滚，用完必须 close() 归还连接。
 */
public interface DataSourceTransactionManager {

	void commit() throws SQLException;

	void rollback() throws SQLException;

	void close() throws SQLException;
}
