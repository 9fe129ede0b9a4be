/*
 * One operation: save an entity of type T and return a boolean.
 */
package com.zalmevel.ningb.logging.database.dao;

public interface LoggerDao<T> {
    
    public abstract boolean save(T entity);
}
