/*
 * Builds an entity bean from the arguments and passes it to a DAO created with each manager,
 * returning whatever the DAO returns. The overloads without execDate and execTime take the current
 * time from one Calendar and hand it to the overload that accepts explicit values. The overloads
 * without a description pass null. So every saveVersion, savePatch and saveSqlFileName call ends
 * in its fullest overload, which is the only one that sets fields and calls the DAO.
 */
package com.zalmevel.ningb.upgrade.manager.impl;

import com.zalmevel.ningb.upgrade.dao.UpgradeDao;
import com.zalmevel.ningb.upgrade.dao.impl.UpgradeDaoImpl;
import com.zalmevel.ningb.upgrade.entity.StewardUpgrade;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradePatch;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradeSql;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradeVersion;
import com.zalmevel.ningb.upgrade.manager.UpgradeManager;

import java.util.Calendar;
import java.util.List;

import weaver.general.Util;

public class UpgradeManagerImpl implements UpgradeManager {

	/**
	 * Created directly rather than supplied from outside, so each manager instance holds its own
	 * UpgradeDaoImpl.
	 */
	private UpgradeDao dao = new UpgradeDaoImpl();

	@Override
	public List<String> getSqlFileNameList() {
		return dao.getSqlList();
	}

	@Override
	public StewardUpgrade save(String name, String version) {
		StewardUpgrade bean = new StewardUpgrade();
		bean.setName(name);
		bean.setVersion(version);
		return dao.save(bean);
	}

	@Override
	public StewardUpgradeVersion saveVersion(String version, String versionName, String versionDepend) {
		Calendar execCalendar = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1: for March the field is 2 and 3 is
		// written. The year goes through Util.add0 with width 4 and month and day with width 2,
		// joined by "-".
		String execDate = Util.add0(execCalendar.get(Calendar.YEAR), 4) + "-" + Util.add0(execCalendar.get(Calendar.MONTH) + 1, 2) + "-" + Util.add0(execCalendar.get(Calendar.DATE), 2);
		// Hours, minutes and seconds come from the same Calendar's Date, so the time matches the
		// instant the date was read from. Date.getHours gives 0 to 23, and the parts are joined by
		// ":".
		String execTime = Util.add0(execCalendar.getTime().getHours(), 2) + ":" + Util.add0(execCalendar.getTime().getMinutes(), 2) + ":" + Util.add0(execCalendar.getTime().getSeconds(), 2);
		// Reaches the five-argument overload, which then supplies a null description.
		return saveVersion(version, versionName, versionDepend, execDate, execTime);
	}

	@Override
	public StewardUpgradeVersion saveVersion(String version, String versionName, String description, String versionDepend) {
		Calendar execCalendar = Calendar.getInstance();
		String execDate = Util.add0(execCalendar.get(Calendar.YEAR), 4) + "-" + Util.add0(execCalendar.get(Calendar.MONTH) + 1, 2) + "-" + Util.add0(execCalendar.get(Calendar.DATE), 2);
		String execTime = Util.add0(execCalendar.getTime().getHours(), 2) + ":" + Util.add0(execCalendar.getTime().getMinutes(), 2) + ":" + Util.add0(execCalendar.getTime().getSeconds(), 2);
		return saveVersion(version, versionName, description, versionDepend, execDate, execTime);
	}

	@Override
	public StewardUpgradeVersion saveVersion(String version, String versionName, String versionDepend, String execDate, String execTime) {
		// A null description is passed on, so the bean's description is left null.
		return saveVersion(version, versionName, null, versionDepend, execDate, execTime);
	}

	@Override
	public StewardUpgradeVersion saveVersion(String version, String versionName, String description, String versionDepend, String execDate, String execTime) {
		StewardUpgradeVersion bean = new StewardUpgradeVersion();
		bean.setVersion(version);
		bean.setVersionName(versionName);
		bean.setDescription(description);
		bean.setVersionDepend(versionDepend);
		bean.setExecDate(execDate);
		bean.setExecTime(execTime);
		// The other saveVersion overloads all end here, so a new field has to be set in this
		// method.
		return dao.saveVersion(bean);
	}

	@Override
	public StewardUpgradePatch savePatch(String version, String versionName) {
		Calendar execCalendar = Calendar.getInstance();
		String execDate = Util.add0(execCalendar.get(Calendar.YEAR), 4) + "-" + Util.add0(execCalendar.get(Calendar.MONTH) + 1, 2) + "-" + Util.add0(execCalendar.get(Calendar.DATE), 2);
		String execTime = Util.add0(execCalendar.getTime().getHours(), 2) + ":" + Util.add0(execCalendar.getTime().getMinutes(), 2) + ":" + Util.add0(execCalendar.getTime().getSeconds(), 2);
		// Calls the four-argument savePatch, where the third and fourth positions are execDate and
		// execTime.
		return savePatch(version, versionName, execDate, execTime);
	}

	@Override
	public StewardUpgradePatch savePatch(String version, String versionName, String description) {
		Calendar execCalendar = Calendar.getInstance();
		String execDate = Util.add0(execCalendar.get(Calendar.YEAR), 4) + "-" + Util.add0(execCalendar.get(Calendar.MONTH) + 1, 2) + "-" + Util.add0(execCalendar.get(Calendar.DATE), 2);
		String execTime = Util.add0(execCalendar.getTime().getHours(), 2) + ":" + Util.add0(execCalendar.getTime().getMinutes(), 2) + ":" + Util.add0(execCalendar.getTime().getSeconds(), 2);
		return savePatch(version, versionName, description, execDate, execTime);
	}

	@Override
	public StewardUpgradePatch savePatch(String version, String versionName, String execDate, String execTime) {
		// Fills in a null description and forwards to the single method that builds the patch
		// bean.
		return savePatch(version, versionName, null, execDate, execTime);
	}

	@Override
	public StewardUpgradePatch savePatch(String version, String versionName, String description, String execDate, String execTime) {
		StewardUpgradePatch bean = new StewardUpgradePatch();
		bean.setVersion(version);
		bean.setVersionName(versionName);
		bean.setDescription(description);
		bean.setExecDate(execDate);
		bean.setExecTime(execTime);
		// This is the only savePatch overload that calls the DAO.
		return dao.savePatch(bean);
	}

	@Override
	public StewardUpgradeSql saveSqlFileName(String fileName) {
		Calendar execCalendar = Calendar.getInstance();
		String execDate = Util.add0(execCalendar.get(Calendar.YEAR), 4) + "-" + Util.add0(execCalendar.get(Calendar.MONTH) + 1, 2) + "-" + Util.add0(execCalendar.get(Calendar.DATE), 2);
		String execTime = Util.add0(execCalendar.getTime().getHours(), 2) + ":" + Util.add0(execCalendar.getTime().getMinutes(), 2) + ":" + Util.add0(execCalendar.getTime().getSeconds(), 2);
		// The current-time stamp is built the same way as in saveVersion before the file name is
		// stored.
		return saveSqlFileName(fileName, execDate, execTime);
	}

	@Override
	public StewardUpgradeSql saveSqlFileName(String fileName, String execDate, String execTime) {
		StewardUpgradeSql bean = new StewardUpgradeSql();
		bean.setFileName(fileName);
		bean.setExecDate(execDate);
		bean.setExecTime(execTime);
		// The DAO method is saveSql, not saveSqlFileName.
		return dao.saveSql(bean);
	}

	@Override
	public StewardUpgrade update(String name, String version) {
		// Builds the same two-field bean as save; only the DAO method that receives it differs.
		StewardUpgrade bean = new StewardUpgrade();
		bean.setName(name);
		bean.setVersion(version);
		return dao.update(bean);
	}

}
