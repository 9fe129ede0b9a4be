/*
 * Signals that the upgrade initialization step failed, carrying a message and, optionally, its
 * cause.
 */
package com.zalmevel.ningb.upgrade;

/*
 * 升级初始化异常
 */
@SuppressWarnings("serial")
public class UpgradeInitException extends UpgradeException {

	public UpgradeInitException(String msg) {
		super(msg);
	}

	public UpgradeInitException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
