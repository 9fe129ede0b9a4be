package com.zalmevel.ningb.soa.formmode.entity;

import java.util.List;
import java.util.Map;

/**
 * 自定义表单通用数据对象类
 */
public class FormModeGeneral extends FormModeBaseInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Main table fields, name to value.
	 */
	private Map<String, String> mainMap;

	/**
	 * Detail rows under zero-based table keys; "_action" and "id" in a row name its action and
	 * target row.
	 */
	private Map<String, List<Map<String, String>>> detailMap;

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
