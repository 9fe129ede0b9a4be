/*
 * Initialization step that records the starting version 1.0.0 through the upgrade manager. A null
 * save result throws UpgradeInitException, which UpgradeLogic reports as failure and follows with
 * a rollback call. The other hooks stay empty.
 */
package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.upgrade.UpgradeException;
import com.zalmevel.ningb.upgrade.UpgradeInitException;
import com.zalmevel.ningb.upgrade.entity.StewardUpgrade;
import com.zalmevel.ningb.upgrade.manager.UpgradeManager;
import com.zalmevel.ningb.upgrade.manager.impl.UpgradeManagerImpl;

/**
 * 升级初始化
 */
public class UpgradeInit extends UpgradeBase {

	private UpgradeManager manager;
	
	public UpgradeInit() {
		manager = new UpgradeManagerImpl();
	}
	
	@Override
	public void upgrade() throws UpgradeException {
		StewardUpgrade bean = manager.save("", "1.0.0");
		if(bean == null) {
			throw new UpgradeInitException("init failure");
		}
	}

}
