/*
 * Signals that running the upgrade SQL scripts failed, carrying a message and, optionally, the
 * underlying cause.
 */
package com.zalmevel.ningb.upgrade;

/**
 * 执行sql异常
 */
@SuppressWarnings("serial")
public class UpgradeSqlException extends UpgradeException {

	public UpgradeSqlException(String msg) {
		super(msg);
	}

	public UpgradeSqlException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
