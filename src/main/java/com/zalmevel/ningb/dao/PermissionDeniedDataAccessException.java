package com.zalmevel.ningb.dao;

/**
 * Root for exceptions thrown when we cannot grant permission.
 */
public class PermissionDeniedDataAccessException extends NonTransientDataAccessException {

    /**
     * Constructor for PermissionDeniedDataAccessException.
     * @param msg the detail message
     * @param cause the root cause (usually from using a underlying
     * data access API such as JDBC)
     */
    public PermissionDeniedDataAccessException(String msg, Throwable cause) {
        // Both arguments go straight to the superclass; this type only adds the narrower
        // classification.
        super(msg, cause);
    }

}
