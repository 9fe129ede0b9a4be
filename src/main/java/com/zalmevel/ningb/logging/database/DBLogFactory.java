package com.zalmevel.ningb.logging.database;

import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.logging.LogFactory.LOG_TYPE_NAME;
import com.zalmevel.ningb.logging.database.dao.LoggerDao;
import com.zalmevel.ningb.logging.database.impl.DBLogImpl;

import org.apache.commons.logging.Log;

/**
 * Every public getLog overload ends in the private instance method, and each call creates a new
 * DBLogImpl wrapper around the Log that LogFactory returns.
 */
public class DBLogFactory {

    // 本类单例对象
    private static volatile DBLogFactory factory = null;
    
    // 私有构造函数
    private DBLogFactory() {
    }
    
    /**
     * 获取本类单例对象
     */
    public static DBLogFactory getInstance() {
        // Double-checked locking. The volatile field makes the instance created under the lock
        // visible to threads that return from the outer check without locking.
        if(factory == null) {
            synchronized (DBLogFactory.class) {
                if(factory == null) {
                    factory = new DBLogFactory();
                }
            }
        }
        return factory;
    }
    
    /**
     * <pre>
     * 获取DBLog对象
     * 默认为OA类型的日志
     * </pre>
     * @param clazz 使用本日志的类
     * @param dao 日志保存实例
     */
    public static <T> DBLog<T> getLog(Class<?> clazz, LoggerDao<T> dao) {
        return getLog(clazz, LOG_TYPE_NAME.OA, dao);
    }
    
    /**
     * <pre>
     * 获取DBLog对象
     * 默认为OA类型的日志
     * </pre>
     * @param name 拓展的日志名称
     * @param dao 日志保存实例
     */
    public static <T> DBLog<T> getLog(String name, LoggerDao<T> dao) {
        return getLog(name, LOG_TYPE_NAME.OA, dao);
    }
    
    /**
     * <pre>
     * 获取DBLog对象
     * 默认为Log4j类型的日志
     * </pre>
     * @param clazz 使用本日志的类
     * @param path 日志配置文件路径
     * @param dao 日志保存实例
     */
    public static <T> DBLog<T> getLog(Class<?> clazz, String path, LoggerDao<T> dao) {
        return getLog(clazz, LOG_TYPE_NAME.LOG4j, path, dao);
    }

    /**
     * <pre>
     * 获取DBLog对象
     * 默认为Log4j类型的日志
     * </pre>
     * @param name 拓展的日志名称
     * @param path 日志配置文件路径
     * @param dao 日志保存实例
     */
    public static <T> DBLog<T> getLog(String name, String path, LoggerDao<T> dao) {
        return getLog(name, LOG_TYPE_NAME.LOG4j, path, dao);
    }
    
    /**
     * 获取DBLog对象
     * @param clazz 使用本日志的类
     * @param type 日志类型
     * @param dao 日志保存实例
     */
    public static <T> DBLog<T> getLog(Class<?> clazz, LOG_TYPE_NAME type, LoggerDao<T> dao) {
        // Passes a null path, leaving the choice of configuration to LogFactory.
        return getLog(clazz, type, null, dao);
    }
    
    /**
     * 获取DBLog对象
     * @param name 拓展的日志名称
     * @param type 日志类型
     * @param dao 日志保存实例
     */
    public static <T> DBLog<T> getLog(String name, LOG_TYPE_NAME type, LoggerDao<T> dao) {
        return getLog(name, type, null, dao);
    }
    
    /**
     * 获取DBLog对象
     * @param clazz 使用本日志的类
     * @param type 日志类型
     * @param path 日志配置文件路径
     * @param dao 日志保存实例
     */
    public static <T> DBLog<T> getLog(Class<?> clazz, LOG_TYPE_NAME type, String path, LoggerDao<T> dao) {
        // The class overloads pass a null name and the name overloads pass a null clazz, so
        // exactly one of the two is set.
        return getInstance().getLog(clazz, null, type, path, dao);
    }

    /**
     * 获取DBLog对象
     * @param name 拓展的日志名称
     * @param type 日志类型
     * @param path 日志配置文件路径
     * @param dao 日志保存实例
     */
    public static <T> DBLog<T> getLog(String name, LOG_TYPE_NAME type, String path, LoggerDao<T> dao) {
        return getInstance().getLog(null, name, type, path, dao);
    }
    
    /**
     * <pre>
     * 创建DBLog对象
     * clazz非空时按类获取日志, 否则按名称获取
     * </pre>
     * @param clazz 使用本日志的类
     * @param name 拓展的日志名称
     * @param type 日志类型
     * @param path 日志配置文件路径
     * @param dao 日志保存实例
     */
    private <T> DBLog<T> getLog(Class<?> clazz, String name, LOG_TYPE_NAME type, String path, LoggerDao<T> dao) {
        Log logger = null;
        // clazz takes precedence, and name is used only when clazz is null.
        if(clazz != null) {
            logger = LogFactory.getLog(clazz, type, path);
        }
        else {
            logger = LogFactory.getLog(name, type, path);
        }
        
        // The dao is stored as given, and a null dao is not rejected here.
        DBLog<T> dbLogger = new DBLogImpl<T>(logger, dao);
        
        return dbLogger;
    }
}
