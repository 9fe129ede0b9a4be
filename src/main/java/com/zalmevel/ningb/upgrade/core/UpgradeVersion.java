/*
 * Applies pending version upgrades by listing the upgradeN.xml files in the version directory,
 * sorting them by number and handling each in turn. For each file, an UpgradeLogic built from its
 * path is checked, the matching upgradeN.sql is run, and then the logic is executed. Only a
 * successful execution moves the XML into the backup version directory. A failed check skips that
 * file and the loop goes on, while an UpgradeSqlException ends the run, so later versions are not
 * tried.
 */
package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.Constant;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.upgrade.UpgradeSqlException;

import java.io.File;
import java.io.FilenameFilter;

import org.apache.commons.logging.Log;

public class UpgradeVersion
{
	private static final Log logger = LogFactory.getLog(UpgradeVersion.class.getSimpleName());
	
	public void run()
	{
		String versionPath = UpgradeUtils.getVersionPath();
		File versionFile = new File(versionPath);
		if(!versionFile.exists()||!versionFile.isDirectory()) return;
		// Versions run by number, whatever order the file system lists them in.
		String[] fileNames = versionFile.list(new UpgradeVersionFilenameFilter());// 得到的数组是：文件名，非文件绝对路径。
		if(fileNames == null || fileNames.length <= 0)
		{
			return;
		}
		UpgradeUtils.sortByNumber(fileNames, UpgradeUtils.UPGRADE_FILENAME, ".xml");
		for(String fileName : fileNames)
		{
			String filePath = versionPath + Constant.SEPARATOR + fileName;
			// For upgrade12.xml this yields 12, which names the SQL file upgrade12.sql below.
			String version = fileName.replaceAll(UpgradeUtils.UPGRADE_FILENAME, "").replaceAll(".xml","");
			System.out.println("Version upgrade " + version);
			UpgradeLogic logic = new UpgradeLogic(filePath);
			// 执行版本更新逻辑检查
			boolean logicFlag = logic.check();
			if(logicFlag)
			{
				//执行sql
				try
				{	//upgradexx.sql
					new UpgradeSql(UpgradeUtils.UPGRADE_FILENAME,UpgradeUtils.UPGRADE_FILENAME + version + ".sql").execute();
				}
				catch(UpgradeSqlException e)
				{
					logger.error(version + " UpgradeSqlException: ",e);
					return;
				}
				// 执行版本更新逻辑
				boolean logicExecFlag = logic.execute();
				if(logicExecFlag)
				{
					// Once moved, the file is no longer listed by a later run, while a file whose
					// execution returned false stays where it is.
					UpgradeUtils.moveTo(UpgradeUtils.getBakVersionPath(), filePath);
				}
			}
		}
	}
	
	private class UpgradeVersionFilenameFilter implements FilenameFilter
	{

		@Override
		public boolean accept(File dir, String name)
		{
			// upgrade3.xml leaves 3 and is accepted. upgrade3_1.xml leaves 3_1, which BigDecimal
			// cannot parse, so it is rejected, as are names lacking upgrade or .xml.
			String tempName = name.replaceAll(UpgradeUtils.UPGRADE_FILENAME, "").replaceAll(".xml", "");
			if(name.indexOf(UpgradeUtils.UPGRADE_FILENAME) == -1 || name.indexOf(".xml") == -1 || !UpgradeUtils.isNumeric(tempName))
			{
				return false;
			}
			return true;
		}
		
	}
}
