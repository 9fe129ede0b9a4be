package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.upgrade.UpgradeException;

/**
 * 所有调用升级方法的类都必须实现此接口
 */
public interface Upgrade {

	/**
	 * 升级之前
	 */
	public void beforeUpgrade() throws UpgradeException;
	
	/**
	 * 升级过程
	 */
	public void upgrade() throws UpgradeException;
	
	/**
	 * 升级之后
	 */
	public void afterUpgrade();
	
	/**
	 * 回滚
	 */
	public void rollback();
	
	/**
	 * 事务提交
	 */
	public void commit() throws UpgradeException;
}
