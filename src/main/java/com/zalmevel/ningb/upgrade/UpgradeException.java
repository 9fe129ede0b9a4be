/*
 * Unchecked exception for upgrade failures; the two-argument constructor keeps the underlying
 * cause.
 */
package com.zalmevel.ningb.upgrade;

/**
 * 升级异常
 */
@SuppressWarnings("serial")
public class UpgradeException extends RuntimeException {

	public UpgradeException(String msg) {
		super(msg);
	}

	public UpgradeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
