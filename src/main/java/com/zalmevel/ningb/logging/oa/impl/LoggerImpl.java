/*
 * Implements Logger by forwarding each level check and each message call, unchanged, to one
 * commons-logging Log. The name constructor looks that Log up through commons-logging's
 * LogFactory, so output follows whatever configuration that name has. The Log constructor lets a
 * subclass such as DBLogImpl supply its own.
 */
package com.zalmevel.ningb.logging.oa.impl;

import com.zalmevel.ningb.logging.oa.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * OA平台的日志
 * 经由OA平台所配置的同名commons-logging日志输出
 * </pre>
 */
public class LoggerImpl implements Logger {

	/**
	 * Every method delegates to this field, so a null Log makes each call throw
	 * NullPointerException.
	 */
	private final Log log;

	/**
	 * @param name 日志名称
	 */
	public LoggerImpl(String name) {
		// This is commons-logging's LogFactory; the library's own LogFactory builds a LoggerImpl
		// for the OA type.
		this(LogFactory.getLog(name));
	}

	/**
	 * @param log 输出所经的日志
	 */
	public LoggerImpl(Log log) {
		this.log = log;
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
