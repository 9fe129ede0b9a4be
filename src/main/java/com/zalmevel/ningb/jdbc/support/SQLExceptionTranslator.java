package com.zalmevel.ningb.jdbc.support;

import com.zalmevel.ningb.dao.DataAccessException;

import java.sql.SQLException;

/**
 * Translates an SQLException into a DataAccessException.
 */
public interface SQLExceptionTranslator {

	/**
	 * @param task readable text describing the task being attempted
	 * @param sql SQL query or update that caused the problem
	 * @param ex the offending SQLException
	 * @return the DataAccessException, wrapping the SQLException
	 */
	DataAccessException translate(String task, String sql, SQLException ex);

}
