/*
 * Applies the numbered patch files found in the patch directory, taken in order of their number.
 * For each file the class list is loaded, then the patch's SQL scripts run, then the classes'
 * upgrade steps. A patch file that fully succeeds is passed to UpgradeUtils.moveTo with the patch
 * backup path.
 */
package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.Constant;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.upgrade.UpgradeSqlException;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.logging.Log;

/**
 * 补丁更新
 * 补丁更新文件<br>
 * 文件名包含upgrade和.xml<br>
 * 去掉upgrade和.xml后是数字<br>
 */
public class UpgradePatch {

	private static final Log logger = LogFactory.getLog(UpgradePatch.class.getSimpleName());
	
	/**
	 * Files are handled by number, whatever order File.list returns them in.
	 */
	public void run() {
		//路径
		String patchPath = UpgradeUtils.getPatchPath();
		
		//文件
		File patchFile = new File(patchPath);
		if(patchFile.exists() == false || patchFile.isDirectory() == false) {
			return;
		}
		
		//文件名
		String[] fileNames = patchFile.list(new UpgradePatchFilenameFilter());
		if(fileNames == null || fileNames.length <= 0) {
			return;
		}
		UpgradeUtils.sortByNumber(fileNames, UpgradeUtils.UPGRADE_FILENAME, ".xml");
		
		for(String fileName : fileNames) {
			String filePath = patchPath + Constant.SEPARATOR + fileName;
			
			//分离出版本号
			String version = fileName.replaceAll(UpgradeUtils.UPGRADE_FILENAME, "").replaceAll(".xml", "");
			
			//升级信息
			System.out.println("Patch upgrade " + version);
			
			//加载补丁
			UpgradeLogic logic = new UpgradeLogic(filePath);
			// A file whose classes cannot be loaded is skipped; its scripts are not run and the
			// file is not moved.
			boolean logicFlag = logic.check();
			if(logicFlag == true) {
				try {
					// With version 12 this runs scripts of type upgradepatch named
					// upgradepatch12.sql and its parts, such as upgradepatch12_1.sql.
					new UpgradeSql("upgradepatch", "upgradepatch" + version + ".sql").execute();
				} catch (UpgradeSqlException e) {
					logger.error(version + " UpgradeSqlException: ", e);
					// A SQL failure ends the whole run, so patches with later numbers are not
					// tried.
					return;
				}
				
				boolean logicExecFlag = logic.execute();
				// If any class fails, the file is not moved.
				if(logicExecFlag == true) {
					//备份文件
					UpgradeUtils.moveTo(UpgradeUtils.getBakPatchPath(), filePath);
				}
			}
		}
	}
	
	/**
	 * 文件过滤
	 */
	private class UpgradePatchFilenameFilter implements FilenameFilter {

		@Override
		public boolean accept(File dir, String name) {
			// For a name made of the prefix, 12 and .xml, the remainder is 12 and the file is
			// accepted; any other leftover text fails the numeric test.
			String tempName = name.replaceAll(UpgradeUtils.UPGRADE_FILENAME, "").replaceAll(".xml", "");
			
			//既有upgrade,又有xml,而且version是纯数字
			if(name.indexOf(UpgradeUtils.UPGRADE_FILENAME) == -1 || name.indexOf(".xml") == -1 || UpgradeUtils.isNumeric(tempName) == false) {
				return false;
			}
			
			return true;
		}
	}
}
