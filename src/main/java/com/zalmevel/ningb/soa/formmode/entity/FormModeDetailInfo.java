/*
 * Holds the rows of one detail table as a list; FormModeInfo keeps these in its details map under
 * string keys.
 */
package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义表单明细表数据对象类
 */
public class FormModeDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FormModeDetailRowInfo> rows;

	public List<FormModeDetailRowInfo> getRows() {
		return rows;
	}

	public void setRows(List<FormModeDetailRowInfo> rows) {
		this.rows = rows;
	}
}
