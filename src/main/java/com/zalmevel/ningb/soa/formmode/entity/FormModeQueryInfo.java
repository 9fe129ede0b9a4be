/*
 * Serializable result of a form-mode query. It carries the modeid, billid and userid values along
 * with the main-table values and the detail rows, which Example reads through getMainMap and
 * getDetailMap after a query.
 */
package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 自定义表单查询结果数据对象类
 */
public class FormModeQueryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * As plain int fields, modeid, billid and userid read as 0 when never set.
	 */
	private int modeid;

	private int billid;

	private int userid;

	/**
	 * Main table columns, name to value.
	 */
	private Map<String, String> mainMap;

	/**
	 * Detail table rows under string keys.
	 */
	private Map<String, List<Map<String, String>>> detailMap;

	public int getModeid() {
		return modeid;
	}

	public void setModeid(int modeid) {
		this.modeid = modeid;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public Map<String, String> getMainMap() {
		return mainMap;
	}

	public void setMainMap(Map<String, String> mainMap) {
		this.mainMap = mainMap;
	}

	public Map<String, List<Map<String, String>>> getDetailMap() {
		return detailMap;
	}

	public void setDetailMap(Map<String, List<Map<String, String>>> detailMap) {
		this.detailMap = detailMap;
	}
}
