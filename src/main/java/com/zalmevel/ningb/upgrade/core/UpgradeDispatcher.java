/*
 * Drives one upgrade run. run() first asks the DAO for the upgrade table, and a blank answer
 * triggers initialization before any version or patch work. Initialization loads the init XML
 * class list, runs the init SQL scripts and then runs the listed classes. If any of these fails,
 * run() returns without upgrading. Otherwise, or when the table already exists, version upgrades
 * run first and then patches.
 */
package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.Constant;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.upgrade.UpgradeSqlException;
import com.zalmevel.ningb.upgrade.dao.UpgradeDao;
import com.zalmevel.ningb.upgrade.dao.impl.UpgradeDaoImpl;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class UpgradeDispatcher {

	private static final Log logger = LogFactory.getLog(UpgradeDispatcher.class.getSimpleName());
	
	private UpgradeDao dao;
	
	public UpgradeDispatcher() {
		dao = new UpgradeDaoImpl();
	}
	
	public void run() {
		boolean initFlag = check();
		if(initFlag == true) {
			boolean flag = init();
			if(flag == false) {
				return;
			}
		}
		
		upgrade();
	}
	
	private boolean check() {
		String upgradeTable = dao.getTable();
		if(StringUtils.isBlank(upgradeTable)) {
			return true;
		}
			
		return false;
	}
	
	private boolean init() {
		String initFileName = UpgradeUtils.getInitPath() + Constant.SEPARATOR + UpgradeUtils.UPGRADE_INIT_FILENAME;
		UpgradeLogic logic = new UpgradeLogic(initFileName);
		boolean logicFlag = logic.check();
		if(logicFlag == false) {
			return logicFlag;
		}
		
		//执行初始化sql
		try {
			new UpgradeSql(UpgradeUtils.UPGRADE_FILENAME, UpgradeUtils.UPGRADE_INIT_SQLFILENAME).execute();
		} catch (UpgradeSqlException e) {
			logger.error("init UpgradeSqlException: ", e);
			return false;
		}
		
		return logic.execute();
	}
	
	private void upgrade() {
		new UpgradeVersion().run();
		new UpgradePatch().run();
	}
}
