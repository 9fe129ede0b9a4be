package com.zalmevel.ningb.logging;

import com.zalmevel.ningb.logging.oa.impl.LoggerImpl;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.Log4JLogger;
import org.apache.log4j.PropertyConfigurator;

/**
 * <pre>
 * 日志工厂
 * OA类型: 经由OA平台所配置的commons-logging日志输出
 * LOG4j类型: log4j日志, 配置文件路径非空时按该文件配置
 * </pre>
 */
public class LogFactory {

	/**
	 * 日志类型
	 */
	public enum LOG_TYPE_NAME {
		OA, LOG4j
	}

	/**
	 * 获取OA类型的日志
	 * @param clazz 使用本日志的类
	 */
	public static Log getLog(Class<?> clazz) {
		return getLog(clazz.getName());
	}

	/**
	 * 获取OA类型的日志
	 * @param name 日志名称
	 */
	public static Log getLog(String name) {
		return getLog(name, LOG_TYPE_NAME.OA, null);
	}

	/**
	 * 获取日志
	 * @param clazz 使用本日志的类
	 * @param type 日志类型
	 * @param path 日志配置文件路径
	 */
	public static Log getLog(Class<?> clazz, LOG_TYPE_NAME type, String path) {
		return getLog(clazz.getName(), type, path);
	}

	/**
	 * 获取日志
	 * @param name 日志名称
	 * @param type 日志类型
	 * @param path 日志配置文件路径
	 */
	public static Log getLog(String name, LOG_TYPE_NAME type, String path) {
		if(type == LOG_TYPE_NAME.LOG4j) {
			if(StringUtils.isNotBlank(path)) {
				PropertyConfigurator.configure(path);
			}
			return new Log4JLogger(name);
		}
		return new LoggerImpl(name);
	}
}
