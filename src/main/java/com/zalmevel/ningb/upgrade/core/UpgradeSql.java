/*
 * Runs the SQL scripts of one upgrade step against the current database and records which script
 * files are done. execute() picks the Oracle folder with "/" as separator when the database name
 * is oracle, and the SQLServer folder with "GO" otherwise. It then runs the named script and its
 * numbered parts from that folder in order. A file run to its end is recorded through the manager.
 * That file, or one already recorded, has its copies in both database folders passed to
 * UpgradeUtils.moveTo with the SQL backup path. Failing statements are written to a daily log and
 * do not stop the file.
 */
package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.Constant;
import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.jdbc.core.JdbcTemplate;
import com.zalmevel.ningb.jdbc.oa.JdbcTemplateFactory;
import com.zalmevel.ningb.jdbc.oa.JdbcUtils;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.upgrade.UpgradeSqlException;
import com.zalmevel.ningb.upgrade.manager.UpgradeManager;
import com.zalmevel.ningb.upgrade.manager.impl.UpgradeManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.logging.Log;

import weaver.general.Util;

/**
 * 执行数据库脚本
 * 从已有的脚本文件中进行检索<br>
 * 发现待执行的脚本<br>
 * 执行脚本,记录脚本错误日志<br>
 */
public class UpgradeSql {

	private static final Log logger = LogFactory.getLog(UpgradeSql.class.getSimpleName());
	
	/**
	 * 脚本类别,upgrade或者upgradepatch
	 */
	private String type;
	
	/**
	 * 脚本文件名
	 */
	private String fileName;
	
	private UpgradeManager manager;
	
	public UpgradeSql(String type, String fileName) {
		this.type = type;
		this.fileName = fileName;
		
		manager = new UpgradeManagerImpl();
	}
	
	public void execute() throws UpgradeSqlException {
		String task = "execute";
		
		try {
			// The date names the daily error log file, yyyy-MM-dd.log. Each error entry is stamped
			// with the time of that error.
			Calendar calendar = Calendar.getInstance();			
			//当前日期 
			StringBuilder currentDate = new StringBuilder();
			currentDate.append(Util.add0(calendar.get(Calendar.YEAR), 4)).append("-");
			// Calendar.MONTH counts from 0, so March comes back as 2 and the + 1 gives 3.
			currentDate.append(Util.add0((calendar.get(Calendar.MONTH) + 1), 2)).append("-");
			currentDate.append(Util.add0(calendar.get(Calendar.DAY_OF_MONTH), 2));
			
			//路径
			String path = UpgradeUtils.getPath();
			String bakPath = UpgradeUtils.getBakPath();
			String logPath = UpgradeUtils.getLogPath();
			
			String sqlPath = path + Constant.SEPARATOR + "sql" + Constant.SEPARATOR;
			String sqlBakPath = bakPath + Constant.SEPARATOR + "sql" + Constant.SEPARATOR;
			
			//sql文件日志路径
			String sqlLogPath = logPath + Constant.SEPARATOR + currentDate + ".log";			
			
			String sqlTypeName = "";
			String sqlSeparator = "";
			
			List<String> sqlTypeNames = getSqlTypeNames();
			String dbName = JdbcUtils.getDBName();
			if("oracle".equalsIgnoreCase(dbName)) {
				sqlTypeName = "Oracle";
				sqlSeparator = "/";
			} else {
				sqlTypeName = "SQLServer";
				sqlSeparator = "GO";
			}
			
			//当前待执行脚本目录
			String sqlFileRealPath = sqlPath + Constant.SEPARATOR + sqlTypeName + Constant.SEPARATOR;
			
			//文件
			File sqlFile = new File(sqlFileRealPath);
			// No folder for this database means there is nothing to run, and this is not treated
			// as an error.
			if(sqlFile.exists() == false || sqlFile.isDirectory() == false) {
				return;
			}
			
			//文件名
			String[] sqlFileNames = sqlFile.list(new UpgradeSqlFilenameFilter(type, fileName));
			if(sqlFileNames == null || sqlFileNames.length < 0) {
				return;
			}
			// The script runs before its parts, and the parts by number.
			UpgradeUtils.sortByNumber(sqlFileNames, type, ".sql");
			
			int num = 0;
			int count = sqlFileNames.length;
			
			// Errors inside one file are caught for that file below, so one bad file does not stop
			// the next one; such a file is neither recorded nor moved.
			for(String sqlFileName : sqlFileNames) {
				num++;
				
				String sqlFileNameRealPath = sqlFileRealPath + sqlFileName;
				System.out.println("正在执行第 (" + num + ") 个脚本, 共 (" + count + ") 个");
				
				JdbcTemplate jdbcTemplate = null;
				BufferedReader reader = null;
				try {
					// A fresh template is taken for every file, and its data source's connection
					// is released in the finally block.
					jdbcTemplate = JdbcTemplateFactory.getJdbcTemplate(JdbcTemplateFactory.JDBCTEMPLATE_TYPE.MANUANL);
					
					// The done list is fetched again for each file, so a name saved earlier in
					// this loop is also seen.
					List<String> sqlFilenames = manager.getSqlFileNameList();
					if(sqlFilenames != null && sqlFilenames.size() > 0 && sqlFilenames.contains(sqlFileName) == true) {
						//该sql脚本已经执行过
						//移动到备份中
						for(String typeName : sqlTypeNames) {
							// Both database folders are handled for this name, so the other
							// database's copy goes to backup as well.
							UpgradeUtils.moveTo(sqlBakPath + Constant.SEPARATOR + typeName, 
									sqlPath + Constant.SEPARATOR + typeName + Constant.SEPARATOR + sqlFileName);
						}
						
						continue;
					}
					
					//执行sql脚本
					reader=new BufferedReader(new InputStreamReader(new FileInputStream(new File(sqlFileNameRealPath)),"GBK"));
					String sqlTemp="";
					String sql="";
					int i = 0;
					// The end of the file ends the last statement, as a separator line would.
					while((sqlTemp=reader.readLine())!=null || sql.trim().length() > 0){
						i++;
						
						// Lines are trimmed and compared ignoring case, so " go " ends a statement
						// on SQLServer. Other lines are joined with spaces, so one statement can
						// span many lines.
						sqlTemp=(sqlTemp == null ? sqlSeparator : sqlTemp.trim());
						
						if(sqlTemp.equalsIgnoreCase(sqlSeparator)){
							try {
								jdbcTemplate.execute(sql);
							} catch (DataAccessException e) {
								logger.error(e.getRootCause().toString());
								
								//输出到日志
								UpgradeUtils.checkDirAndCreate(new File(logPath));
								
								// The file is opened for appending, so all errors from one day
								// collect in the same file.
								PrintWriter writer = new PrintWriter(new FileWriter(sqlLogPath, true));
								writer.println("错误时间");
								writer.println("  " + String.format("%tT", Calendar.getInstance()));
								writer.println("错误位置");
								writer.println("  " + sqlFileName + " " + "第 " + i + " 行");
								writer.println("错误语句");
								writer.println(sql);
								writer.println("错误描述");
								writer.println(e.getRootCause().toString());
								writer.println("错误详情");
								writer.println(e.getMessage());
								writer.println("");
								writer.println("");
								writer.flush();
								writer.close();
							}
							
							sql = "";
						} else {
							sql=sql+" "+sqlTemp;
						}
					}
					
					reader.close();
					
					// The file counts as done even if some of its statements failed, so it is not
					// run again.
					manager.saveSqlFileName(sqlFileName);
					
					//移动到备份中
					for(String typeName : sqlTypeNames) {
						UpgradeUtils.moveTo(sqlBakPath + Constant.SEPARATOR + typeName, 
								sqlPath + Constant.SEPARATOR + typeName + Constant.SEPARATOR + sqlFileName);
					}
				} catch (Exception e) {
					logger.error(task + "Exception: ", e);
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							logger.debug("Could not close " + sqlFileName, e);
						}
					}
					if (jdbcTemplate != null) {
						try {
							// A failure to release does not stop the loop and is logged only when
							// debug logging is enabled.
							JdbcUtils.doReleaseConnection(jdbcTemplate.getDataSource().getConnection());
						} catch (SQLException e) {
							if (logger.isDebugEnabled()){
								logger.debug("Could not close JDBC Connection", e);
							}
						} 
					}
				} 
			}
		} catch(Exception e) {
			// Only errors outside the per-file handling reach this point, such as getting the
			// database name or the paths, and they are wrapped as UpgradeSqlException.
			throw new UpgradeSqlException("sql failure", e);
		}
	}
	
	/**
	 * sql类别，支持哪几个数据库
	 */
	private List<String> getSqlTypeNames() {
		// Names of every database folder. execute() moves a finished script out of each of them,
		// so this list must match the folder names it chooses.
		List<String> sqlTypeNames = new ArrayList<String>();
		sqlTypeNames.add("Oracle");
		sqlTypeNames.add("SQLServer");
		
		return sqlTypeNames;
	}
	
	private class UpgradeSqlFilenameFilter implements FilenameFilter {

		private String sqlType;
		private String sqlFileName;
		
		public UpgradeSqlFilenameFilter(String sqlType, String sqlFileName) {
			super();
			this.sqlType = sqlType;
			this.sqlFileName = sqlFileName;
		}

		@Override
		public boolean accept(File dir, String name) {
			// Accepts the exact file name, or one of its parts: the type, the version, an underscore
			// and a number, then .sql. For upgradepatch12.sql the version is 12, so
			// upgradepatch12_1.sql is accepted, but not upgrade12_1.sql or upgradepatch112_1.sql.
			String sqlVersion = sqlFileName.replaceAll(sqlType, "").replaceAll(".sql", "");
			String prefix = sqlType + sqlVersion + "_";
			String part = (name.startsWith(prefix) && name.endsWith(".sql")) ? name.substring(prefix.length(), name.length() - 4) : null;
			
			//接受与脚本文件名相同的文件,或者它的分脚本
			return sqlFileName.equals(name) || UpgradeUtils.isNumeric(part);
		}
		
	}
}
