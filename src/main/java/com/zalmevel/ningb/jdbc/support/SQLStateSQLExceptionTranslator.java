/*
 * Matches the exact SQL state string only; a null state matches neither test and yields
 * UncategorizedSQLException.
 */
package com.zalmevel.ningb.jdbc.support;

import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.dao.DeadlockLoserDataAccessException;
import com.zalmevel.ningb.dao.PermissionDeniedDataAccessException;
import com.zalmevel.ningb.dao.UncategorizedSQLException;

import java.sql.SQLException;

/**
 * 按 SQL state 转换异常：40001 为死锁，42501、28000 为无权限，其余为 UncategorizedSQLException。
 */
public class SQLStateSQLExceptionTranslator implements SQLExceptionTranslator {

	@Override
	public DataAccessException translate(String task, String sql, SQLException ex) {
		// The message joins the task, the SQL and the driver's message, for example "update; SQL
		// [delete from t]; ...", so the exception shows which statement failed.
		String msg = task + "; SQL [" + sql + "]; " + ex.getMessage();
		String sqlState = ex.getSQLState();
		if ("40001".equals(sqlState)) {
			return new DeadlockLoserDataAccessException(msg, ex);
		}
		if ("42501".equals(sqlState) || "28000".equals(sqlState)) {
			return new PermissionDeniedDataAccessException(msg, ex);
		}
		return new UncategorizedSQLException(msg, ex);
	}

}
