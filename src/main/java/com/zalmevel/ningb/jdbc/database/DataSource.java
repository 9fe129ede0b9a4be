package com.zalmevel.ningb.jdbc.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Source of the connections that a JdbcTemplate runs its statements on. How a connection goes
 * back after a call depends on the implementation (see oa.JdbcUtils.doReleaseConnection).
 */
public interface DataSource {

	Connection getConnection() throws SQLException;

}
