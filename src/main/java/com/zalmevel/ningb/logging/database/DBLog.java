/*
 * Extends the commons-logging Log with, for each of its six levels, two overloads that also take a
 * value of type T, one of them with a Throwable. DBLogFactory builds instances by pairing a Log
 * with a LoggerDao of the same T.
 */
package com.zalmevel.ningb.logging.database;

import org.apache.commons.logging.Log;

public interface DBLog<T> extends Log {

    public void debug(Object message, T data);
    
    public void debug(Object message, Throwable t, T data);
    
    public void info(Object message, T data);
    
    public void info(Object message, Throwable t, T data);
    
    public void warn(Object message, T data);
    
    public void warn(Object message, Throwable t, T data);
    
    public void error(Object message, T data);
    
    public void error(Object message, Throwable t, T data);
    
    public void fatal(Object message, T data);
    
    public void fatal(Object message, Throwable t, T data);
    
    public void trace(Object message, T data);
    
    public void trace(Object message, Throwable t, T data);
}
