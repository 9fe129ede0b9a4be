package com.zalmevel.ningb.logging.database.impl;

import com.zalmevel.ningb.logging.database.DBLog;
import com.zalmevel.ningb.logging.database.dao.LoggerDao;

import org.apache.commons.logging.Log;

/**
 * <pre>
 * DBLog实现类
 * 日志经由Log输出, 带数据对象的方法在该日志级别启用时经由LoggerDao保存数据对象
 * </pre>
 */
public class DBLogImpl<T> implements DBLog<T> {

	private final Log log;

	private final LoggerDao<T> dao;

	/**
	 * @param log 日志
	 * @param dao 日志保存实例
	 */
	public DBLogImpl(Log log, LoggerDao<T> dao) {
		this.log = log;
		this.dao = dao;
	}

	/**
	 * 日志级别启用时保存数据对象, dao或数据为空时不保存
	 * @param enabled 日志级别是否启用
	 * @param data 数据对象
	 */
	private void save(boolean enabled, T data) {
		if(enabled && dao != null && data != null) {
			dao.save(data);
		}
	}

	public void debug(Object message, T data) {
		log.debug(message);
		save(log.isDebugEnabled(), data);
	}

	public void debug(Object message, Throwable t, T data) {
		log.debug(message, t);
		save(log.isDebugEnabled(), data);
	}

	public void info(Object message, T data) {
		log.info(message);
		save(log.isInfoEnabled(), data);
	}

	public void info(Object message, Throwable t, T data) {
		log.info(message, t);
		save(log.isInfoEnabled(), data);
	}

	public void warn(Object message, T data) {
		log.warn(message);
		save(log.isWarnEnabled(), data);
	}

	public void warn(Object message, Throwable t, T data) {
		log.warn(message, t);
		save(log.isWarnEnabled(), data);
	}

	public void error(Object message, T data) {
		log.error(message);
		save(log.isErrorEnabled(), data);
	}

	public void error(Object message, Throwable t, T data) {
		log.error(message, t);
		save(log.isErrorEnabled(), data);
	}

	public void fatal(Object message, T data) {
		log.fatal(message);
		save(log.isFatalEnabled(), data);
	}

	public void fatal(Object message, Throwable t, T data) {
		log.fatal(message, t);
		save(log.isFatalEnabled(), data);
	}

	public void trace(Object message, T data) {
		log.trace(message);
		save(log.isTraceEnabled(), data);
	}

	public void trace(Object message, Throwable t, T data) {
		log.trace(message, t);
		save(log.isTraceEnabled(), data);
	}

	public boolean isDebugEnabled() {
		return log.isDebugEnabled();
	}

	public boolean isErrorEnabled() {
		return log.isErrorEnabled();
	}

	public boolean isFatalEnabled() {
		return log.isFatalEnabled();
	}

	public boolean isInfoEnabled() {
		return log.isInfoEnabled();
	}

	public boolean isTraceEnabled() {
		return log.isTraceEnabled();
	}

	public boolean isWarnEnabled() {
		return log.isWarnEnabled();
	}

	public void trace(Object message) {
		log.trace(message);
	}

	public void trace(Object message, Throwable t) {
		log.trace(message, t);
	}

	public void debug(Object message) {
		log.debug(message);
	}

	public void debug(Object message, Throwable t) {
		log.debug(message, t);
	}

	public void info(Object message) {
		log.info(message);
	}

	public void info(Object message, Throwable t) {
		log.info(message, t);
	}

	public void warn(Object message) {
		log.warn(message);
	}

	public void warn(Object message, Throwable t) {
		log.warn(message, t);
	}

	public void error(Object message) {
		log.error(message);
	}

	public void error(Object message, Throwable t) {
		log.error(message, t);
	}

	public void fatal(Object message) {
		log.fatal(message);
	}

	public void fatal(Object message, Throwable t) {
		log.fatal(message, t);
	}
}
