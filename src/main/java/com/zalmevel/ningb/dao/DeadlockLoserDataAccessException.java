package com.zalmevel.ningb.dao;

/**
 * Exception thrown when the current process was a deadlock loser,
 * and its transaction rolled back.
 */
public class DeadlockLoserDataAccessException extends PessimisticLockingFailureException {

    /**
     * Constructor for DeadlockLoserDataAccessException.
     * @param msg the detail message
     * @param cause the root cause (usually from using a underlying
     * data access API such as JDBC)
     */
    public DeadlockLoserDataAccessException(String msg, Throwable cause) {
        // Message and cause go to the superclass as given; nothing is wrapped or translated here.
        super(msg, cause);
    }

}
