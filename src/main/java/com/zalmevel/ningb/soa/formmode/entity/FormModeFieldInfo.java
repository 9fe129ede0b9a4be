/*
 * Describes one field of a form's main table as five plain strings: name, label, database type,
 * value and display name. FormModeMainInfo keeps a list of these.
 */
package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;

/**
 * 自定义表单字段数据对象类
 */
public class FormModeFieldInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldName;

	private String fieldLabel;

	/**
	 * Only a string here; nothing in this class checks fieldValue against it.
	 */
	private String fieldDBType;

	/**
	 * Stored as text whatever fieldDBType says, so any conversion is left to whoever reads it.
	 */
	private String fieldValue;

	private String fieldShowName;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	public String getFieldDBType() {
		return fieldDBType;
	}

	public void setFieldDBType(String fieldDBType) {
		this.fieldDBType = fieldDBType;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getFieldShowName() {
		return fieldShowName;
	}

	public void setFieldShowName(String fieldShowName) {
		this.fieldShowName = fieldShowName;
	}
}
