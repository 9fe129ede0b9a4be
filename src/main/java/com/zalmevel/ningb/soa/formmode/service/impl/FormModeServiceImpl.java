/*
 * Runs form-record queries, inserts, updates and deletes through a DAO, wrapping each in a
 * DataSource transaction manager and reporting the outcome as a FormModeResult with a string code,
 * a message and data. Query works from the base info. The three writes resolve a FormModeGeneral,
 * derive table names from the mode id, call the DAO, and then touch sharing rights. Each method
 * has the same shape: validate, open a transaction, work, commit; on an exception log it, set code
 * -1 and roll back; finally close. Code "0" means success, and each negative code names the step
 * that failed.
 */
package com.zalmevel.ningb.soa.formmode.service.impl;

import com.zalmevel.ningb.core.util.FormModeUtils;
import com.zalmevel.ningb.jdbc.oa.DataSourceTransactionManager;
import com.zalmevel.ningb.jdbc.oa.DataSourceTransactionManagerImpl;
import com.zalmevel.ningb.jdbc.oa.DataSourceTransactionManagerReadImpl;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.formmode.dao.FormModeDao;
import com.zalmevel.ningb.soa.formmode.dao.impl.FormModeDaoImpl;
import com.zalmevel.ningb.soa.formmode.entity.FormModeBaseInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeGeneral;
import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;
import com.zalmevel.ningb.soa.formmode.service.FormModeService;
import com.zalmevel.ningb.soa.formmode.service.support.FormModeServiceUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

import weaver.formmode.setup.ModeRightInfo;
import weaver.general.Util;

/**
 * 自定义表单服务实现类
 *
 * @see com.zalmevel.ningb.soa.formmode.service.FormModeService
 */
public class FormModeServiceImpl implements FormModeService {

	private static final Log logger = LogFactory.getLog(FormModeServiceImpl.class);

	/**
	 * Created once in the constructor. Each operation builds its transaction manager from this
	 * DAO's JdbcTemplate DataSource.
	 */
	private FormModeDao dao;



	/**
	 * The DAO implementation is fixed here and is not injected.
	 */
	public FormModeServiceImpl() {
		this.dao = new FormModeDaoImpl();
	}

	/**
	 * 查询自定义表单信息
	 * 
	 * @param formModeInfo 自定义表单信息（关注base）
	 * 
	 * @return 查询结果信息
	 */
	@Override
	public FormModeResult<FormModeQueryInfo> query(FormModeInfo formModeInfo) {

		// Copied into the result and used as the prefix of every log message.
		String task = "query";
		// Stays "0" with the success message unless a check or the catch block overwrites it.
		String code = "0";
		String message = "操作成功";
		FormModeQueryInfo data = null;
		// Stays null until validation passes, so finally only closes a manager that was actually
		// opened.
		DataSourceTransactionManager transaction = null;

		try {

			//参数提取
			FormModeBaseInfo base = formModeInfo.getBase();
			// A return inside try still runs finally, but the transaction is still null here, so
			// nothing is closed.
			if (base == null) {
				code = "-2";
				message = "查询基础信息为空";
				return callback(task, code, message, data);
			}
			// Query uses the Read implementation, while save, update and delete use
			// DataSourceTransactionManagerImpl.
			transaction = new DataSourceTransactionManagerReadImpl(dao.getJdbcTemplate().getDataSource());
			int modeid = base.getModeid();
			// getBillid returns an Integer, so a null billid throws NullPointerException on
			// unboxing; the catch reports that as code -1.
			int billid = base.getBillid();
			int userid = base.getUserid();
			// Without a condition only the main table is read.
			boolean inDetail = false;
			if (formModeInfo.getCondition() != null) {
				inDetail = formModeInfo.getCondition().isInDetail();
			}

			//表名获取
			String tablename = FormModeUtils.getTablename(String.valueOf(modeid));

			//信息查询
			if (!inDetail) {
				data = dao.query(billid, tablename);
			} else {
				// The three-argument DAO query also receives every detail table name of the mode.
				List<String> detailTablenames = FormModeUtils.getDetailTablenames(String.valueOf(modeid));
				data = dao.query(billid, tablename, detailTablenames);
			}
			// A null from the DAO becomes code -3, yet the read transaction is still committed
			// below.
			if (data == null) {
				code = "-3";
				message = "查询失败";
			} else {
				// The DAO only receives billid and table names, so the mode and user ids are
				// copied onto the result here.
				data.setModeid(modeid);
				data.setUserid(userid);
			}

			transaction.commit();
		} catch(Exception e) {
			logger.error(task + " Exception: " , e);
			// Also covers a null formModeInfo, whose getBase call throws inside the try.
			code = "-1";
			message = "操作异常";
			if (transaction != null) {
				try {
					// A failed rollback is only logged, so the reported code stays -1.
					transaction.rollback();
				} catch(SQLException ex) {
					logger.error(task + " Transaction rollback SQLException: ", ex);
				}
			}
		} finally {
			if (transaction != null) {
				try {
					// Runs on every path once a manager exists, including the early returns inside
					// try.
					transaction.close();
				} catch(SQLException e) {
					logger.error(task + " Transaction close SQLException ", e);
				}
			}
		}

		// One exit shared by success, the -3 outcome and the exception path.
		return callback(task, code, message, data);
	}

	/**
	 * 保存自定义表单信息
	 * 
	 * @param formModeInfo 自定义表单信息（关注general）
	 * 
	 * @return 保存结果信息
	 */
	@Override
	public FormModeResult<Integer> save(FormModeInfo formModeInfo) {

		String task = "save";
		String code = "0";
		String message = "操作成功";
		Integer data = null;
		DataSourceTransactionManager transaction = null;

		try {

			FormModeGeneral general = formModeInfo.getGeneral();
			if (general == null) {
				// createGeneral can still return null, and the next check turns that into code -2.
				general = FormModeServiceUtils.createGeneral(formModeInfo);
			}
			if (general == null) {
				code = "-2";
				message = "保存信息为空";
				return callback(task, code, message, data);
			}

			//参数提取
			int modeid = general.getModeid();
			int userid = general.getUserid();
			Map<String, String> mainMap = general.getMainMap();
			// An empty main map is rejected before any transaction is opened.
			if (mainMap == null || mainMap.size() <= 0) {
				code = "-3";
				message = "主表信息为空";
				return callback(task, code, message, data);
			}
			transaction = new DataSourceTransactionManagerImpl(dao.getJdbcTemplate().getDataSource());

			//特殊字段赋值
			Date currentDate = new Date(System.currentTimeMillis());
			String date = getDateStr(currentDate, "yyyy-MM-dd");
			String time = getDateStr(currentDate, "HH:mm:ss");
			// These system columns override any same-named keys the caller put in the main map.
			mainMap.put("formmodeid", String.valueOf(modeid));
			mainMap.put("modedatacreater", String.valueOf(userid));
			mainMap.put("modedatacreatertype", "0");
			mainMap.put("modedatacreatedate", date);
			mainMap.put("modedatacreatetime", time);

			//保存
			String tablename = FormModeUtils.getTablename(String.valueOf(modeid));
			// A negative result means failure (code -4). Any other value is taken as the new
			// record's id.
			int saveFlag = dao.save(tablename, mainMap);
			if (saveFlag < 0) {
				code = "-4";
				message = "主表信息保存失败";
				return callback(task, code, message, data);
			}
			// The new id goes to the detail rows and to the rights step, and is returned as the
			// result data.
			data = Integer.valueOf(saveFlag);

			//明细保存
			Map<String, List<Map<String, String>>> detailMap = general.getDetailMap();
			if (detailMap != null && detailMap.size() > 0) {
				// Maps each non-blank detail key to its table name. Blank keys get no entry here.
				Map<String, String> detailTablenames = new HashMap<String, String>(detailMap.size());
				for (String key : detailMap.keySet()) {
					if (StringUtils.isBlank(key)) {
						continue;
					}
					// The key is offset by one, so key "0" maps to detail table 1 and key "2" to
					// detail table 3.
					detailTablenames.put(key, FormModeUtils.getDetailTablename(String.valueOf(modeid), Util.getIntValue(key,0) + 1));
				}
				boolean saveDetailFlag = dao.saveDetails(data.intValue(), detailTablenames, detailMap);
				if (!saveDetailFlag) {
					code = "-5";
					message = "明细表信息保存失败";
					// Rolled back explicitly before returning; finally still closes the manager.
					transaction.rollback();
					return callback(task, code, message, data);
				}
			}

			//其他保存
			boolean saveOtherFlag = saveModeOther(task, modeid, data.intValue(), userid);
			if (!saveOtherFlag) {
				code = "-6";
				message = "权限信息保存失败";
				transaction.rollback();
				return callback(task, code, message, data);
			}

			// Committed only after the main row, the details and the rights have all succeeded.
			transaction.commit();
		} catch(Exception e) {
			logger.error(task + " Exception: " , e);
			code = "-1";
			message = "操作异常";
			if (transaction != null) {
				try {
					transaction.rollback();
				} catch(SQLException ex) {
					logger.error(task + " Transaction rollback SQLException: ", ex);
				}
			}
		} finally {
			if (transaction != null) {
				try {
					transaction.close();
				} catch(SQLException e) {
					logger.error(task + " Transaction close SQLException ", e);
				}
			}
		}

		return callback(task, code, message, data);
	}

	/**
	 * 更新自定义表单信息
	 * 
	 * @param formModeInfo 自定义表单信息（关注general）
	 * 
	 * @return 更新结果信息
	 */
	@Override
	public FormModeResult<Integer> update(FormModeInfo formModeInfo) {

		String task = "update";
		String code = "0";
		String message = "操作成功";
		Integer data = null;
		DataSourceTransactionManager transaction = null;

		try {

			FormModeGeneral general = formModeInfo.getGeneral();
			if (general == null) {
				general = FormModeServiceUtils.createGeneral(formModeInfo);
			}
			if (general == null) {
				code = "-2";
				message = "更新信息为空";
				return callback(task, code, message, data);
			}

			//参数提取
			int modeid = general.getModeid();
			// Picks the existing record to change. Unlike save, update adds no creator or
			// timestamp columns.
			int billid = general.getBillid();
			int userid = general.getUserid();
			Map<String, String> mainMap = general.getMainMap();
			if (mainMap == null || mainMap.size() <= 0) {
				code = "-3";
				message = "主表信息为空";
				return callback(task, code, message, data);
			}
			transaction = new DataSourceTransactionManagerImpl(dao.getJdbcTemplate().getDataSource());

			//更新
			String tablename = FormModeUtils.getTablename(String.valueOf(modeid));
			// The DAO reports a plain boolean here, where save gets an id back.
			boolean updateFlag = dao.update(billid, tablename, mainMap);
			if (!updateFlag) {
				code = "-4";
				message = "主表信息更新失败";
				return callback(task, code, message, data);
			}
			// The result data is the caller's billid, not a value produced by the DAO.
			data = Integer.valueOf(billid);

			//明细更新
			Map<String, List<Map<String, String>>> detailMap = general.getDetailMap();
			if (detailMap != null && detailMap.size() > 0) {
				Map<String, String> detailTablenames = new HashMap<String, String>(detailMap.size());
				for (String key : detailMap.keySet()) {
					if (StringUtils.isBlank(key)) {
						continue;
					}
					// Uses the same key-to-table mapping as save: key "1" goes to detail table 2.
					detailTablenames.put(key, FormModeUtils.getDetailTablename(String.valueOf(modeid), Util.getIntValue(key,0) + 1));
				}
				boolean saveDetailFlag = dao.updateDetails(data.intValue(), detailTablenames, detailMap);
				if (!saveDetailFlag) {
					code = "-5";
					message = "明细表信息更新失败";
					transaction.rollback();
					return callback(task, code, message, data);
				}
			}

			//其他保存
			boolean saveOtherFlag = saveModeOther(task, modeid, data.intValue(), userid);
			if (!saveOtherFlag) {
				code = "-6";
				message = "权限信息更新失败";
				transaction.rollback();
				return callback(task, code, message, data);
			}
			transaction.commit();
		} catch(Exception e) {
			logger.error(task + " Exception: " , e);
			code = "-1";
			message = "操作异常";
			if (transaction != null) {
				try {
					transaction.rollback();
				} catch(SQLException ex) {
					logger.error(task + " Transaction rollback SQLException: ", ex);
				}
			}
		} finally {
			if (transaction != null) {
				try {
					transaction.close();
				} catch(SQLException e) {
					logger.error(task + " Transaction close SQLException ", e);
				}
			}
		}

		return callback(task, code, message, data);
	}

	/**
	 * 删除自定义表单信息
	 * 
	 * @param formModeInfo 自定义表单信息（关注general）
	 * 
	 * @return 删除结果信息
	 */
	@Override
	public FormModeResult<Integer> delete(FormModeInfo formModeInfo) {

		String task = "delete";
		String code = "0";
		String message = "操作成功";
		Integer data = null;
		DataSourceTransactionManager transaction = null;

		try {

			FormModeGeneral general = formModeInfo.getGeneral();
			if (general == null) {
				general = FormModeServiceUtils.createGeneral(formModeInfo);
			}
			if (general == null) {
				code = "-2";
				message = "更新信息为空";
				return callback(task, code, message, data);
			}

			//参数提取
			int modeid = general.getModeid();
			// Set before the existence check, so every result from here on, including -3, carries
			// the record id.
			data = general.getBillid();
			transaction = new DataSourceTransactionManagerImpl(dao.getJdbcTemplate().getDataSource());

			//判断信息是否存在
			String tablename = FormModeUtils.getTablename(String.valueOf(modeid));
			// Checks only the main table; a missing record returns -3 before anything is deleted.
			FormModeQueryInfo queryInfo = dao.query(data.intValue(), tablename);
			if (queryInfo == null) {
				code = "-3";
				message = "删除信息不存在";
				return callback(task, code, message, data);
			}

			//删除
			List<String> detailTablenames = FormModeUtils.getDetailTablenames(String.valueOf(modeid));
			boolean flag = dao.delete(data.intValue(), tablename, detailTablenames);
			if (!flag) {
				code = "-4";
				message = "删除信息失败";
				return callback(task, code, message, data);
			}
			// The share table name ends with the mode id: mode 12 gives "modeDataShare_12".
			boolean rightFlag = dao.deleteRight(data.intValue(), "modeDataShare_" + modeid);
			if (!rightFlag) {
				code = "-5";
				message = "删除权限信息失败";
				transaction.rollback();
				return callback(task, code, message, data);
			}

			transaction.commit();
		} catch(Exception e) {
			logger.error(task + " Exception: " , e);
			code = "-1";
			message = "操作异常";
			if (transaction != null) {
				try {
					transaction.rollback();
				} catch(SQLException ex) {
					logger.error(task + " Transaction rollback SQLException: ", ex);
				}
			}
		} finally {
			if (transaction != null) {
				try {
					transaction.close();
				} catch(SQLException e) {
					logger.error(task + " Transaction close SQLException ", e);
				}
			}
		}

		return callback(task, code, message, data);
	}

	/**
	 * 保存模块权限
	 * 
	 * @param task 任务
	 * @param modeid 模块id
	 * @param billid 模块数据id
	 * @param userid 用户id
	 * 
	 * @return true：成功 false：失败
	 */
	private boolean saveModeOther(String task, int modeid, int billid, int userid) {

		// Starts true, so a task other than "save" or "update", delete for example, does nothing
		// and reports success.
		boolean flag = true;
		try {
			if ("save".equals(task)) {
				ModeRightInfo rightInfo = new ModeRightInfo();
				// Both branches make the same call, editing sharing for this user, mode and record
				// id.
				rightInfo.editModeDataShare(userid, modeid, billid);
			} else if ("update".equals(task)) {
				ModeRightInfo rightInfo = new ModeRightInfo();
				rightInfo.editModeDataShare(userid, modeid, billid);
			}
		} catch(Exception e) {
			// Any exception becomes false, which the caller turns into code -6 and a rollback.
			logger.error("saveModeOther Exception: ", e);
			flag = false;
		}

		return flag;
	}

	/**
	 * Date类型转字符串
	 * 
	 * @param date Date类型日期值
	 * @param pattern String类型日期值形式
	 * 
	 * @return Date类型转换后的String类型日期值
	 */
	private String getDateStr(Date date, String pattern) {

		// A new formatter on each call, because SimpleDateFormat instances are not thread-safe. It
		// formats with the JVM's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);

		return sdf.format(date);
	}

	/**
	 * 返回对象
	 * 
	 * @param task 任务
	 * @param code 参数代码
	 * @param message 参数描述
	 * @param data 其他信息
	 * 
	 * @return 返回对象
	 */
	private static FormModeResult<Integer> callback(String task, String code, String message, Integer data) {

		// Used by save, update and delete. Java picks this overload because their data variable is
		// declared Integer.
		FormModeResult<Integer> result = new FormModeResult<Integer>();
		result.setTask(task);
		result.setCode(code);
		result.setMessage(message);
		result.setData(data);

		return result;
	}

	/**
	 * 返回对象
	 * 
	 * @param task 任务
	 * @param code 参数代码
	 * @param message 参数描述
	 * @param data 其他信息
	 * 
	 * @return 返回对象
	 */
	private static FormModeResult<FormModeQueryInfo> callback(String task, String code, String message, FormModeQueryInfo data) {

		// Query's null data is declared FormModeQueryInfo, so even its early returns resolve to
		// this overload.
		FormModeResult<FormModeQueryInfo> result = new FormModeResult<FormModeQueryInfo>();
		result.setTask(task);
		result.setCode(code);
		result.setMessage(message);
		result.setData(data);

		return result;
	}
}
