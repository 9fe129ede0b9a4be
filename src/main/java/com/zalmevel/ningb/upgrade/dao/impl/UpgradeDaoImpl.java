/*
 * Implements UpgradeDao over a JdbcTemplate that JdbcTemplateFactory supplies when the instance is
 * created. No method lets DataAccessException escape: each logs the message and returns null, so
 * callers must read null as failure. Inserts are not written by hand but built by
 * createSqlByInsert from the bean's public getters, one column per getter. The version, patch and
 * sql saves leave out id and then read the largest id in the table back into the bean.
 */
package com.zalmevel.ningb.upgrade.dao.impl;

import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.jdbc.core.JdbcTemplate;
import com.zalmevel.ningb.jdbc.core.ResultSetExtractor;
import com.zalmevel.ningb.jdbc.oa.JdbcTemplateFactory;
import com.zalmevel.ningb.jdbc.oa.JdbcUtils;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.upgrade.dao.UpgradeDao;
import com.zalmevel.ningb.upgrade.entity.StewardUpgrade;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradePatch;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradeSql;
import com.zalmevel.ningb.upgrade.entity.StewardUpgradeVersion;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

import weaver.general.Util;

public class UpgradeDaoImpl implements UpgradeDao
{
	private static final Log logger = LogFactory.getLog(UpgradeDaoImpl.class);
	
	private JdbcTemplate jdbcTemplate = JdbcTemplateFactory.getJdbcTemplate();
	
	/**
	 * Looks for the steward_upgrade table and picks the catalog query by database name:
	 * user_tables for oracle in any letter case, sysobjects for every other database. A blank
	 * database name, no matching row or a query error all give null.
	 */
	public String getTable()
	{
		String tablename = null;
		String task = "getTable";
		try
		{
			String dbName = JdbcUtils.getDBName();
			if(StringUtils.isBlank(dbName))
			{
				return tablename;
			}
			String sql = "";
			if("oracle".equals(dbName.toLowerCase()))
			{
				sql = "select table_name tablename from user_tables where table_name = 'steward_upgrade'";
			}
			else
			{
				sql = "select name tablename from sysobjects where name = 'steward_upgrade'";
			}
			tablename = jdbcTemplate.query(sql, new ResultSetExtractor<String>()
			{
				public String extractData(ResultSet rs) throws SQLException, DataAccessException
				{
					if(rs.next())
					{
						return rs.getString("tablename");
					}
					return null;
				}
			});
		}
		catch (DataAccessException e)
		{
			logger.error(task + " Exception: " + e.getMessage());
		}
		return tablename;
	}
	
	/**
	 * Returns the recorded file names in id order. Null means the query failed, which differs from
	 * the empty list returned when nothing is recorded.
	 */
	public List<String> getSqlList()
	{
		List<String> result = null;
		String task = "getSqlList";
		try
		{
			String sql = "select filename from steward_upgradesql order by id";
			result = jdbcTemplate.queryForList(sql, String.class);
		}
		catch (DataAccessException e)
		{
			logger.error(task + " Exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Inserts every getter value of bean, id included, into steward_upgrade and returns bean only
	 * when at least one row was written. A failed statement build or a zero row count gives null.
	 */
	public StewardUpgrade save(StewardUpgrade bean)
	{
		StewardUpgrade result = null;
		String task = "save";
		try
		{
			Map<String, Object> sqls = createSqlByInsert("steward_upgrade",bean);
			if(sqls == null)
			{
				return result;
			}
			String sql = "" + sqls.get("sql");
			Object[] args = (Object[]) sqls.get("args");
			int iFlag = jdbcTemplate.update(sql, args);
			if(iFlag <= 0)
			{
				return result;
			}
			result = bean;
		}
		catch (DataAccessException e)
		{
			logger.error(task + " Exception: " + e.getMessage());
		}
		return result;
	}
	
	
	/**
	 * Inserts without the id column, then sets the bean's id to the highest id in
	 * steward_upgradeversion after the insert. If no row was written the bean still comes back,
	 * with id -1.
	 */
	public StewardUpgradeVersion saveVersion(StewardUpgradeVersion bean)
	{
		StewardUpgradeVersion result = null;
		String task = "saveVersion";
		try
		{
			List<String> excludes = new ArrayList<String>(1);
			excludes.add("id");
			Map<String, Object> sqls = createSqlByInsert("steward_upgradeversion", bean, excludes);
			if(sqls == null)
			{
				return result;
			}
			String sql = "" + sqls.get("sql");
			Object[] args = (Object[]) sqls.get("args");
			int iFlag = jdbcTemplate.update(sql, args);
			int id = -1;
			if(iFlag > 0)
			{
				id = jdbcTemplate.queryForObject("select max(id) from steward_upgradeversion",Integer.class);
			}
			result = bean;
			result.setId(id);
		}
		catch (DataAccessException e)
		{
			logger.error(task + " Exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Same steps as saveVersion against steward_upgradepatch: id left out, max(id) read back, -1
	 * when no row was written.
	 */
	public StewardUpgradePatch savePatch(StewardUpgradePatch bean)
	{
		StewardUpgradePatch result = null;
		String task = "savePatch";
		try
		{
			List<String> excludes = new ArrayList<String>(1);
			excludes.add("id");
			Map<String, Object> sqls = createSqlByInsert("steward_upgradepatch", bean, excludes);
			if(sqls == null)
			{
				return result;
			}
			String sql = "" + sqls.get("sql");
			Object[] args = (Object[]) sqls.get("args");
			int iFlag = jdbcTemplate.update(sql, args);
			int id = -1;
			if(iFlag > 0)
			{
				id = jdbcTemplate.queryForObject("select max(id) from steward_upgradepatch",Integer.class);
			}
			result = bean;
			result.setId(id);
		}
		catch (DataAccessException e)
		{
			logger.error(task + " Exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Same steps as saveVersion against steward_upgradesql, whose file names getSqlList later
	 * reads in id order.
	 */
	public StewardUpgradeSql saveSql(StewardUpgradeSql bean)
	{
		StewardUpgradeSql result = null;
		String task = "saveSql";
		try
		{
			List<String> excludes = new ArrayList<String>(1);
			excludes.add("id");
			Map<String, Object> sqls = createSqlByInsert("steward_upgradesql", bean, excludes);
			if(sqls == null)
			{
				return result;
			}
			String sql = "" + sqls.get("sql");
			Object[] args = (Object[]) sqls.get("args");
			int iFlag = jdbcTemplate.update(sql, args);
			int id = -1;
			if(iFlag > 0)
			{
				id = jdbcTemplate.queryForObject("select max(id) from steward_upgradesql",Integer.class);
			}
			result = bean;
			result.setId(id);
		}
		catch (DataAccessException e)
		{
			logger.error(task + " Exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Sets only the non-blank fields of bean. With name a and a blank version, the SQL becomes
	 * update steward_upgrade set name = ? with the argument a. When both are blank no statement
	 * runs and null comes back.
	 */
	public StewardUpgrade update(StewardUpgrade bean)
	{
		StewardUpgrade result = null;
		String task = "update";
		try
		{
			String sql = "update steward_upgrade set ";
			String sqlSet = "";
			// 判断修改什么值
			if(!StringUtils.isBlank(bean.getName()))
			{
				if(StringUtils.isBlank(sqlSet))
				{
					sqlSet = sqlSet + " name = ? ";
				}
				else
				{
					sqlSet = sqlSet + ", name = ? ";
				}
			}
			if(!StringUtils.isBlank(bean.getVersion()))
			{
				if(StringUtils.isBlank(sqlSet))
				{
					sqlSet = sqlSet + " version = ? ";
				}
				else
				{
					sqlSet = sqlSet + ", version = ? ";
				}
			}
			if(StringUtils.isBlank(sqlSet))
			{
				return result;
			}
			// Arguments are added under the same tests and in the same order as the set clauses,
			// so each ? gets its own value.
			List<Object> args = new ArrayList<Object>();
			if(!StringUtils.isBlank(bean.getName()))
			{
				args.add(bean.getName());
			}
			if(!StringUtils.isBlank(bean.getVersion()))
			{
				args.add(bean.getVersion());
			}
			int iFlag = jdbcTemplate.update(sql + sqlSet, args.toArray());
			if(iFlag <= 0)
			{
				return result;
			}
			result = bean;
		}
		catch (DataAccessException e)
		{
			logger.error(task + " Exception: " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * Builds an insert over every getter, with no column excluded.
	 */
	private <T> Map<String, Object> createSqlByInsert(String tablename,T bean)
	{
		return createSqlByInsert(tablename, bean, null);
	}
	/**
	 * 根据类和对应的类的属性，返回对应表，对应属性的创建插入语句
	 * <pre>
	 * 例：表的列为index,name,uuid
	 * 表对应的 bean 为 UpgradeLog 中有的属性必须为 index name uuid 3个属性
	 * 
	 * ArrayList<String>		excludes = new ArrayList<String>();
	 * excludes.add("uuid");
	 * 
	 * UpgradeLog upgradeLog = new UpgradeLog();
	 * upgradeLog.setIndex(1);
	 * upgradeLog.setName("first log");
	 * upgradeLog.setUuid(UUID.randomUUID().toString());
	 * 
	 * String tablename = "testtable";
	 * 
	 * Map<String, Object> sqls = createSqlByInsert(tablename, upgradeLog, excludes);
	 * sqls sql为被创建的sql args为对应的参数。
	 * 例：	选定了除uuid 其他的列进行创建
	 * sql:	insert into testtable (index,name) values (?,?)
	 * params:
	 * [0]:	"1"
	 * [1]:	"first log"
	 * </pre>
	 * 
	 * @param tablename		表名
	 * @param bean			对应的类对象
	 * @param excludes		排除列属性（例：已有主键）
	 * @return sql 与 args，出错时为 null
	 */
	private <T> Map<String, Object> createSqlByInsert(String tablename,T bean,List<String> excludes)
	{
		Map<String, Object> result = null;
		String task = "createSqlByInsert";
		try
		{
			String sqlColumns = "";
			String sqlValues = "";
			List<String> args = new ArrayList<String>();
			Class<?> clazz = bean.getClass();
			// 获得该类的所有公有方法
			Method[] methods = clazz.getMethods();
			// getMethods returns methods in no fixed order, so the column order is not
			// predictable, but columns and arguments are appended in the same pass and always line
			// up.
			for(Method method : methods)
			{
				// Only public methods whose names start with get count, so is-style boolean
				// getters never become columns; getVersion gives the column version.
				if (method.getName().indexOf("get") == 0)
				{
					// 列名
					String columnName = toLowerCaseFirstOne(method.getName().substring("get".length()));
					// A method named just get leaves a blank name, and getClass gives class;
					// neither becomes a column.
					if(StringUtils.isBlank(columnName) || "class".equals(columnName))// getClass()
					{
						continue;
					}
					if(excludes != null && excludes.size() > 0)
					{
						boolean flag = false;
						for(String exclude : excludes)
						{
							if(columnName.equals(exclude))
							{
								flag = true;
								break;
							}
						}
						if(flag)
						{
							// 跳过本次循环
							continue;
						}
					}
					// 是否是第一次添加参数
					if("".equals(sqlColumns))
					{
						sqlColumns = columnName;
						sqlValues = "?";
					}
					else
					{
						sqlColumns = sqlColumns + "," + columnName;
						sqlValues = sqlValues + ",?";
					}
					// The value is stored as a string after Util.null2String. A getter that needs
					// arguments makes invoke throw IllegalArgumentException, and the whole method
					// then returns null.
					String columnValue = Util.null2String(method.invoke(bean));
					args.add(columnValue);
				}
			}// end foreach
			// 组织语句
			StringBuffer sql = new StringBuffer("insert into " + tablename + " ");
			sql.append("(" + sqlColumns + ") ");
			sql.append("values ");
			sql.append("(" + sqlValues + ") ");
			
			// The map holds the statement text under sql and the values as Object[] under args,
			// the shape each save method unpacks.
			result = new HashMap<String, Object>(2);
			result.put("sql", sql.toString());
			result.put("args", args.toArray(new Object[args.size()]));
			return result;
		}
		catch (IllegalAccessException e)
		{
			logger.error(task + " IllegalAccessException:",e);
		}
		catch (IllegalArgumentException e)
		{
			logger.error(task + " IllegalArgumentException:", e);
		}
		catch (InvocationTargetException e)
		{
			logger.error(task + " InvocationTargetException:", e);
		}
		catch (Exception e)
		{
			logger.error(task + " Exception:", e);
		}
		return result;
	}
	
	/**
	 * Lowers only the first character: Name becomes name, while name and a blank string come back
	 * unchanged.
	 */
	private String toLowerCaseFirstOne(String str)
	{
        if(StringUtils.isBlank(str))
            return str;
        else if(Character.isLowerCase(str.charAt(0)))
            return str;
        else
            return Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }
}
