/*
 * Extends LoggerImpl, so plain messages go to the wrapped Log, and adds overloads that also store
 * a data object through a LoggerDao. Each overload writes the message first. It then saves the
 * data only if that level is enabled on the Log, and a null dao or null data skips the save. With
 * INFO off, for example, info(msg, data) neither logs nor stores anything.
 */
package com.zalmevel.ningb.logging.database.impl;

import com.zalmevel.ningb.logging.database.DBLog;
import com.zalmevel.ningb.logging.database.dao.LoggerDao;
import com.zalmevel.ningb.logging.oa.impl.LoggerImpl;

import org.apache.commons.logging.Log;

/**
 * <pre>
 * DBLog实现类
 * 日志经由Log输出(LoggerImpl), 带数据对象的方法在该日志级别启用时经由LoggerDao保存数据对象
 * </pre>
 */
public class DBLogImpl<T> extends LoggerImpl implements DBLog<T> {

	private final LoggerDao<T> dao;

	/**
	 * @param log 日志
	 * @param dao 日志保存实例
	 */
	public DBLogImpl(Log log, LoggerDao<T> dao) {
		// The given Log is used directly rather than looked up by name.
		super(log);
		this.dao = dao;
	}

	/**
	 * 日志级别启用时保存数据对象, dao或数据为空时不保存
	 * @param enabled 日志级别是否启用
	 * @param data 数据对象
	 */
	private void save(boolean enabled, T data) {
		if(enabled && dao != null && data != null) {
			// An exception from dao.save reaches the caller of the logging method after the
			// message has already been written.
			dao.save(data);
		}
	}

	public void debug(Object message, T data) {
		debug(message);
		// The save uses the same level check that governs the message, so stored records follow
		// the log configuration.
		save(isDebugEnabled(), data);
	}

	public void debug(Object message, Throwable t, T data) {
		debug(message, t);
		save(isDebugEnabled(), data);
	}

	public void info(Object message, T data) {
		info(message);
		save(isInfoEnabled(), data);
	}

	public void info(Object message, Throwable t, T data) {
		info(message, t);
		save(isInfoEnabled(), data);
	}

	public void warn(Object message, T data) {
		warn(message);
		save(isWarnEnabled(), data);
	}

	public void warn(Object message, Throwable t, T data) {
		warn(message, t);
		save(isWarnEnabled(), data);
	}

	public void error(Object message, T data) {
		error(message);
		save(isErrorEnabled(), data);
	}

	public void error(Object message, Throwable t, T data) {
		error(message, t);
		save(isErrorEnabled(), data);
	}

	public void fatal(Object message, T data) {
		fatal(message);
		save(isFatalEnabled(), data);
	}

	public void fatal(Object message, Throwable t, T data) {
		fatal(message, t);
		save(isFatalEnabled(), data);
	}

	public void trace(Object message, T data) {
		trace(message);
		save(isTraceEnabled(), data);
	}

	public void trace(Object message, Throwable t, T data) {
		trace(message, t);
		save(isTraceEnabled(), data);
	}
}
