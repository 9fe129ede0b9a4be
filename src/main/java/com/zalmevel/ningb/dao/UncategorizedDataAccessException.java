package com.zalmevel.ningb.dao;

/**
 * Normal superclass when we can't distinguish anything more specific
 * than "something went wrong with the underlying resource": for example,
 * an SQLException from JDBC we can't pinpoint more precisely.
 */
public abstract class UncategorizedDataAccessException extends NonTransientDataAccessException {

    /**
     * Constructor for UncategorizedDataAccessException.
     * @param msg the detail message
     * @param cause the exception thrown by underlying data access API
     */
    public UncategorizedDataAccessException(String msg, Throwable cause) {
        // The class is abstract, so callers must throw a concrete subclass; this constructor only
        // forwards the message and the underlying cause.
        super(msg, cause);
    }

}
