package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;

/**
 * 自定义表单基础数据对象类
 */
public class FormModeBaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int modeid;

	private String action;

	private Integer billid;

	private int userid;

	private String right;

	private Boolean codeFlag;

	/**
	 * Query reads modeid, billid and userid from this object; save, update and delete read it
	 * only when the info has no general.
	 */
	public int getModeid() {
		return modeid;
	}

	public void setModeid(int modeid) {
		this.modeid = modeid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * query unboxes this into an int, so a null billid ends in the catch block and query returns
	 * code "-1".
	 */
	public Integer getBillid() {
		return billid;
	}

	public void setBillid(Integer billid) {
		this.billid = billid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public Boolean getCodeFlag() {
		return codeFlag;
	}

	public void setCodeFlag(Boolean codeFlag) {
		this.codeFlag = codeFlag;
	}

}
