/*
 * Resolves the upgrade directories under the environment's absolute path, creates directories and
 * moves files between them, and orders and checks the numbered names of upgrade files. Each path
 * getter passes a relative name to Environment.getInstance().getAbsolutePath, so every result
 * depends on that environment's root. The version and patch paths under upgrade/base have matching
 * paths under upgrade-backups/base, which callers pass to moveTo as targets. All members are
 * static and the class is abstract, so it is used without instances.
 */
package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.Constant;
import com.zalmevel.ningb.core.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UpgradeUtils
{
	public static final String UPGRADE_FILENAME = "upgrade";
	public static final String UPGRADE_BACKUPS_FILENAME = "upgrade-backups";
	public static final String UPGRADE_DESCRIPTION_FILENAME = "upgrade-description";
	public static final String UPGRADE_LOG_FILENAME = "upgrade-log";
	
	/**
	 * Path segments joined with Constant.SEPARATOR under the upgrade and backup roots;
	 * getVersionPath, for example, joins upgrade, base and version.
	 */
	public static final String UPGRADE_CONFIG_FILENAME = "base";
	public static final String UPGRADE_CONFIG_INIT_FILENAME = "init";
	public static final String UPGRADE_CONFIG_VERSION_FILENAME = "version";
	public static final String UPGRADE_CONFIG_PATCH_FILENAME = "patch";
	
	public static final String UPGRADE_INIT_FILENAME = "init.xml";
	public static final String UPGRADE_INIT_SQLFILENAME = "upgrade0.sql";
	
	public static String getPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_FILENAME);
	}
	
	public static String getBakPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_BACKUPS_FILENAME);
	}
	
	public static String getDescriptionPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_DESCRIPTION_FILENAME);
	}
	
	public static String getLogPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_LOG_FILENAME);
	}
	
	public static String getInitPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_INIT_FILENAME);
	}
	
	public static String getVersionPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_VERSION_FILENAME);
	}
	
	public static String getPatchPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_PATCH_FILENAME);
	}
	
	public static String getBakVersionPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_BACKUPS_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_VERSION_FILENAME);
	}
	
	public static String getBakPatchPath()
	{
		return Environment.getInstance().getAbsolutePath(UPGRADE_BACKUPS_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_FILENAME + Constant.SEPARATOR + UPGRADE_CONFIG_PATCH_FILENAME);
	}
	
	public static void checkDirAndCreate(File dir)
	{
		if(!dir.exists())
		{
			dir.mkdirs();
		}
	}
	
	/**
	 * 
	 * @param movePath	目标路径，e:\\upgrade\\version
	 * @param fileName	源文件路径
	 */
	public static void moveTo(String movePath,String fileName)
	{
		// The target directory is created before the source is checked, so it exists afterwards
		// even when there was nothing to move.
		checkDirAndCreate(new File(movePath));
		File oldFile = new File(fileName);
		if(!oldFile.exists()) return;
		// The file keeps its own name inside movePath: a source ending in upgrade5.xml is renamed
		// to movePath joined with upgrade5.xml.
		oldFile.renameTo(new File(movePath + Constant.SEPARATOR + oldFile.getName()));
	}
	
	/**
	 * Sorts file names by the numbers left after removing prefix and suffix, part by part:
	 * upgrade2.xml before upgrade10.xml, and upgrade3.sql before upgrade3_1.sql, upgrade3_2.sql and
	 * upgrade3_10.sql.
	 */
	public static void sortByNumber(String[] fileNames, final String prefix, final String suffix)
	{
		Arrays.sort(fileNames, new Comparator<String>()
		{
			@Override
			public int compare(String name1, String name2)
			{
				// replaceAll treats prefix and suffix as regular expressions, and the rest is
				// split on underscores, so upgrade3_10.sql becomes the parts 3 and 10.
				String[] parts1 = name1.replaceAll(prefix, "").replaceAll(suffix, "").split("_");
				String[] parts2 = name2.replaceAll(prefix, "").replaceAll(suffix, "").split("_");
				for(int i = 0; i < parts1.length && i < parts2.length; i++)
				{
					// Each part is compared as a BigDecimal, so 10 ranks after 2 and 2.0 ties with
					// 2. A part that is not a number makes BigDecimal throw NumberFormatException,
					// which ends the whole sort.
					int result = new BigDecimal(parts1[i]).compareTo(new BigDecimal(parts2[i]));
					if(result != 0) return result;
				}
				return parts1.length - parts2.length;
			}
		});
	}
	
	/**
	 * Accepts str only if BigDecimal parses it and its toString form is an optional minus, digits,
	 * an optional point and digits. For example, +7 prints as 7 and passes, while 1e3 prints as
	 * 1E+3 and fails the pattern; null and 3_1 make BigDecimal throw, so they also return false.
	 */
	public static boolean isNumeric(String str)
	{
		Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
		String bigStr;
		try
		{
			bigStr = new BigDecimal(str).toString();
		}
		catch(Exception e)
		{
			return false;//异常 说明包含非数字。
		}
		
		Matcher isNum = pattern.matcher(bigStr); //matcher是全匹配
		if(!isNum.matches())
		{
			return false;
		}
		return true;
	}
}
