package com.zalmevel.ningb.jdbc.support;

import com.zalmevel.ningb.jdbc.database.DataSource;
import com.zalmevel.ningb.logging.LogFactory;

import org.apache.commons.logging.Log;

public abstract class JdbcAccessor{
	
	/** Logger available to subclasses */
	protected final Log logger = LogFactory.getLog(getClass());

	private DataSource dataSource;

	private SQLExceptionTranslator exceptionTranslator;

	
	/**
	 * Return the JDBC DataSource that this accessor uses.
	 */
	public DataSource getDataSource() {
		return this.dataSource;
	}
	
	public void setDataSource(DataSource dataSource){
		this.dataSource=dataSource;
	}

	/**
	 * Return the exception translator for this instance.
	 * <p>Creates a default SQLErrorCodeSQLExceptionTranslator for the
	 * specified DataSource if none has been set.
	 */
	public synchronized SQLExceptionTranslator getExceptionTranslator() {
		if (this.exceptionTranslator == null) {
			DataSource dataSource = getDataSource();
			// With a data source, error codes are used. Without one, the translator falls back to
			// SQL state.
			if (dataSource != null) {
				this.exceptionTranslator = new SQLErrorCodeSQLExceptionTranslator(dataSource);
			}
			else {
				this.exceptionTranslator = new SQLStateSQLExceptionTranslator();
			}
		}
		return this.exceptionTranslator;
	}

	/**
	 * Set the database product name for the target database.
	 * @param dbName the database product name that identifies the error codes entry.
	 * @see java.sql.DatabaseMetaData#getDatabaseProductName()
	 */
	public void setDatabaseProductName(String dbName) {
		// Replaces any cached translator. This setter is not synchronized with the lazy getter.
		this.exceptionTranslator = new SQLErrorCodeSQLExceptionTranslator(dbName);
	}

	/**
	 * Set the exception translator for this instance.
	 * @see SQLErrorCodeSQLExceptionTranslator
	 */
	public void setExceptionTranslator( SQLErrorCodeSQLExceptionTranslator exceptionTranslator) {
		this.exceptionTranslator = exceptionTranslator;
	}

}
