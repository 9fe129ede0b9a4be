/*
 * Holds the main table's fields as an ordered list; FormModeInfo carries one of these beside its
 * detail tables.
 */
package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义表单主表数据对象类
 */
public class FormModeMainInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FormModeFieldInfo> fields;

	public List<FormModeFieldInfo> getFields() {
		return fields;
	}

	public void setFields(List<FormModeFieldInfo> fields) {
		this.fields = fields;
	}
}
