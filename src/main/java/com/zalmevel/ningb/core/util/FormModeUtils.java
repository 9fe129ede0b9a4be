package com.zalmevel.ningb.core.util;

import com.zalmevel.ningb.dao.core.impl.FormModeDaoImpl;

import java.util.List;

/**
 * 自定义表单工具类: form-mode look-ups by mode id, answered by a FormModeDaoImpl on the default
 * data source. A failed look-up gives null.
 */
public class FormModeUtils {

	/**
	 * 主表表名
	 */
	public static String getTablename(String modeid) {
		return new FormModeDaoImpl().getTablename(modeid);
	}

	/**
	 * 明细表表名, in detail order
	 */
	public static List<String> getDetailTablenames(String modeid) {
		return new FormModeDaoImpl().getDetailTablenames(modeid);
	}

	/**
	 * 明细表表名, by its 1-based order
	 */
	public static String getDetailTablename(String modeid, int orderid) {
		return new FormModeDaoImpl().getDetailTablename(modeid, orderid);
	}

	/**
	 * 表单id
	 */
	public static Integer getFormid(String modeid) {
		return new FormModeDaoImpl().getFormid(modeid);
	}
}
