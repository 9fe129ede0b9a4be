/*
 * Each getConnection() call passes dataSourceId to oa.JdbcUtils.getConnection; the no-argument
 * constructor leaves that id null.
 */
package com.zalmevel.ningb.jdbc.oa;

import com.zalmevel.ningb.jdbc.database.DataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 连接池数据源：每次调用取一个连接，用完由 JdbcUtils.doReleaseConnection 归还连接池。
 */
public class DataSourceImpl implements DataSource {

	private String dataSourceId;

	/**
	 * 连接池默认连接
	 */
	public DataSourceImpl() {
	}

	/**
	 * @param dataSourceId 连接池或 "datasource." 数据源服务的名称
	 */
	public DataSourceImpl(String dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	@Override
	public Connection getConnection() throws SQLException {
		// Nothing is cached, so each template call gets its own connection and hands it back when
		// it is done.
		return JdbcUtils.getConnection(dataSourceId);
	}
}
