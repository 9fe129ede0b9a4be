package com.zalmevel.ningb.dao;

import java.sql.SQLException;

/**
 * Exception thrown when an SQLException matches no more specific data access exception.
 */
public class UncategorizedSQLException extends UncategorizedDataAccessException {

    /**
     * Constructor for UncategorizedSQLException.
     * @param msg the detail message
     * @param ex the exception thrown by JDBC
     */
    public UncategorizedSQLException(String msg, SQLException ex) {
        super(msg, ex);
    }

}
