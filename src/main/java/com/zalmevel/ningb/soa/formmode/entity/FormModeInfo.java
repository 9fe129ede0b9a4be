package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 自定义表单数据对象类
 */
public class FormModeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Read by query. save, update and delete take their input from general, and build that from
	 * base, main and details when general is null.
	 */
	private FormModeBaseInfo base;

	/**
	 * Optional. When it is null, query reads the main table alone.
	 */
	private FormModeConditionInfo condition;

	private FormModeMainInfo main;

	/**
	 * Detail table data under string keys. The service methods shown read detail data from
	 * general, not from this map.
	 */
	private Map<String, FormModeDetailInfo> details;

	/**
	 * Source for save, update and delete. When it is null they build it with
	 * FormModeServiceUtils.createGeneral, and return code "-2" when there is no base either.
	 */
	private FormModeGeneral general;

	public FormModeBaseInfo getBase() {
		return base;
	}

	public void setBase(FormModeBaseInfo base) {
		this.base = base;
	}

	public FormModeConditionInfo getCondition() {
		return condition;
	}

	public void setCondition(FormModeConditionInfo condition) {
		this.condition = condition;
	}

	public FormModeMainInfo getMain() {
		return main;
	}

	public void setMain(FormModeMainInfo main) {
		this.main = main;
	}

	public Map<String, FormModeDetailInfo> getDetails() {
		return details;
	}

	public void setDetails(Map<String, FormModeDetailInfo> details) {
		this.details = details;
	}

	public FormModeGeneral getGeneral() {
		return general;
	}

	public void setGeneral(FormModeGeneral general) {
		this.general = general;
	}
}
