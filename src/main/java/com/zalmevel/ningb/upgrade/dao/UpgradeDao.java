/*
 * Declares the storage operations for upgrade records: finding the upgrade table, listing recorded
 * SQL file names, inserting the four record kinds and updating the main record.
 */
package com.zalmevel.ningb.upgrade.dao;

import com.zalmevel.ningb.upgrade.entity.StewardUpgrade;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradePatch;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradeSql;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradeVersion;

import java.util.List;

public interface UpgradeDao
{
	public String getTable();
	
	public List<String> getSqlList();
	
	public StewardUpgrade save(StewardUpgrade bean);
	
	public StewardUpgradeVersion saveVersion(StewardUpgradeVersion bean);
	
	public StewardUpgradePatch savePatch(StewardUpgradePatch bean);
	
	public StewardUpgradeSql saveSql(StewardUpgradeSql bean);

	public StewardUpgrade update(StewardUpgrade bean);
}
