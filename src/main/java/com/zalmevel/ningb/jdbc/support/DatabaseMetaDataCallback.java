package com.zalmevel.ningb.jdbc.support;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Callback that receives the DatabaseMetaData of a connection and returns one result, which may be
 * null.
 */
public interface DatabaseMetaDataCallback {
	/**
	 * Process the meta-data of the given DatabaseMetaData object.
	 * @param dbmd the DatabaseMetaData object to process
	 * @return a result object, or <code>null</code> if none
	 * @throws SQLException if an SQLException encountered
	 * when extracting information from the DatabaseMetaData
	 * @throws MetaDataAccessException if a non-SQLException encountered
	 * when extracting information from the DatabaseMetaData
	 */
	Object processMetaData(DatabaseMetaData dbmd) throws SQLException, MetaDataAccessException;

}
