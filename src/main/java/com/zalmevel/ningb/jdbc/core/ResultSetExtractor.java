package com.zalmevel.ningb.jdbc.core;

import com.zalmevel.ningb.dao.DataAccessException;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Callback that reads a whole ResultSet into one result. The template opens and closes the
 * ResultSet; the extractor only moves through its rows.
 */
public interface ResultSetExtractor<T> {

	/**
	 * @param rs the ResultSet to extract data from, before its first row
	 * @return an arbitrary result object, or <code>null</code> if none
	 * @throws SQLException if an SQLException is encountered getting column values or navigating
	 * @throws DataAccessException in case of custom exceptions
	 */
	T extractData(ResultSet rs) throws SQLException, DataAccessException;

}
