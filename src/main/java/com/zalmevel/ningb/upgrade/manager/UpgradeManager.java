/*
 * Declares the operations that record upgrade progress: a named upgrade with its version, version
 * records with a dependency, patch records, and SQL file names, plus a way to list SQL file names.
 * The overloads of each save method differ only in which of description, execDate and execTime the
 * caller supplies.
 */
package com.zalmevel.ningb.upgrade.manager;

import com.zalmevel.ningb.upgrade.entity.StewardUpgrade;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradePatch;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradeSql;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradeVersion;

import java.util.List;

public interface UpgradeManager {

	/**
	 * 获取SQL文件名列表
	 */
	public List<String> getSqlFileNameList();

	/**
	 * 保存
	 */
	public StewardUpgrade save(String name, String version);

	/**
	 * 保存升级版本信息
	 */
	public StewardUpgradeVersion saveVersion(String version, String versionName, String versionDepend);
	/**
	 * In this four-argument form the third argument is description, while in the five-argument
	 * form below the third is versionDepend, so callers must match the argument order to the
	 * overload.
	 */
	public StewardUpgradeVersion saveVersion(String version, String versionName, String description, String versionDepend);
	/**
	 * Takes the execution date and time from the caller instead of leaving them out; description
	 * is not given.
	 */
	public StewardUpgradeVersion saveVersion(String version, String versionName, String versionDepend, String execDate, String execTime);
	public StewardUpgradeVersion saveVersion(String version, String versionName, String description, String versionDepend, String execDate, String execTime);

	/**
	 * 保存升级补丁信息
	 */
	public StewardUpgradePatch savePatch(String version, String versionName);
	/**
	 * Here the third argument is description, but in the four-argument form below the third
	 * argument is execDate.
	 */
	public StewardUpgradePatch savePatch(String version, String versionName, String description);
	public StewardUpgradePatch savePatch(String version, String versionName, String execDate, String execTime);
	public StewardUpgradePatch savePatch(String version, String versionName, String description, String execDate, String execTime);

	/**
	 * 保存SQL文件信息
	 */
	public StewardUpgradeSql saveSqlFileName(String fileName);
	/**
	 * Same as the one-argument form but with the execution date and time given by the caller.
	 */
	public StewardUpgradeSql saveSqlFileName(String fileName, String execDate, String execTime);

	/**
	 * 更新
	 */
	public StewardUpgrade update(String name, String version);

}
