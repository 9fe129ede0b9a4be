package com.zalmevel.ningb.dao;

/**
 * Root of the data access exceptions. Unchecked, so the template's calls declare nothing and
 * callers catch it only where they choose to.
 */
public abstract class DataAccessException extends RuntimeException {

    /**
     * Constructor for DataAccessException.
     * @param msg the detail message
     * @param cause the root cause (usually from using a underlying
     * data access API such as JDBC)
     */
    public DataAccessException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Retrieve the innermost cause of this exception, if any.
     * @return the innermost exception, or <code>null</code> if none
     */
    public Throwable getRootCause() {
        Throwable rootCause = null;
        for (Throwable cause = getCause(); cause != null && cause != rootCause; cause = cause.getCause()) {
            rootCause = cause;
        }
        return rootCause;
    }

}
