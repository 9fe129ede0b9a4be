/*
 * Carries the query option that, when true, makes FormModeServiceImpl.query also read the mode's
 * detail tables.
 */
package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;

/**
 * 自定义表单查询条件数据对象类
 */
public class FormModeConditionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive that defaults to false; query also treats an absent condition as false.
	 */
	private boolean inDetail;

	public boolean isInDetail() {
		return inDetail;
	}

	public void setInDetail(boolean inDetail) {
		this.inDetail = inDetail;
	}

}
