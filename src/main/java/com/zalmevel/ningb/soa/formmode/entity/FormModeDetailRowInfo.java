/*
 * Serializable holder for one detail row: an optional row id, an action, and the row's field
 * values.
 */
package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义表单明细行数据对象类
 */
public class FormModeDetailRowInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of an existing detail row, for "update" and "delete"; unset for "add".
	 */
	private Integer id;

	private String action;

	/**
	 * The row's column values, one FormModeFieldInfo for each field.
	 */
	private List<FormModeFieldInfo> fields;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public List<FormModeFieldInfo> getFields() {
		return fields;
	}

	public void setFields(List<FormModeFieldInfo> fields) {
		this.fields = fields;
	}
}
