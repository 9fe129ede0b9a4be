package com.zalmevel.ningb.dao;

/**
 * Root of the data access exceptions that are considered non-transient: the same operation
 * fails again unless its cause is corrected.
 */
public abstract class NonTransientDataAccessException extends DataAccessException {

    /**
     * Constructor for NonTransientDataAccessException.
     * @param msg the detail message
     * @param cause the root cause (usually from using a underlying
     * data access API such as JDBC)
     */
    public NonTransientDataAccessException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
