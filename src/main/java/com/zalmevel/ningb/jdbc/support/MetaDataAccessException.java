package com.zalmevel.ningb.jdbc.support;

/**
 * Exception thrown when the DatabaseMetaData of a data source cannot be read. Checked, so the
 * caller decides what a missing value means.
 */
public class MetaDataAccessException extends Exception {

	/**
	 * Constructor for MetaDataAccessException.
	 * @param msg the detail message
	 * @param cause the root cause from the data access API in use
	 */
	public MetaDataAccessException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
