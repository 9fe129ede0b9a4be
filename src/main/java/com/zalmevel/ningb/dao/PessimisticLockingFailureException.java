package com.zalmevel.ningb.dao;

/**
 * Exception thrown on a pessimistic locking failure: the operation may succeed if it is
 * tried again.
 */
public class PessimisticLockingFailureException extends DataAccessException {

    /**
     * Constructor for PessimisticLockingFailureException.
     * @param msg the detail message
     * @param cause the root cause (usually from using a underlying
     * data access API such as JDBC)
     */
    public PessimisticLockingFailureException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
