/*
 * Describes one form field (its name, label, database type, value and display name) with every
 * part held as a String; WorkflowRequestMainInfo keeps a list of these.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

public class WorkflowRequestFieldInfo implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String fieldName;
	private String fieldLabel;
	private String fieldDBType;
	/**
	 * Stored as text whatever fieldDBType says; no conversion or type check happens in this class.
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
