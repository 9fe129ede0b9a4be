/*
 * Holds three string values, syskey, syscode and syssalt, in a serializable bean whose getters and
 * setters store and return them as given, with no checks on them.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

public class WorkflowRequestAuth implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String syskey;
	private String syscode;
	private String syssalt;
	public String getSyskey() {
		return syskey;
	}
	public void setSyskey(String syskey) {
		this.syskey = syskey;
	}
	public String getSyscode() {
		return syscode;
	}
	public void setSyscode(String syscode) {
		this.syscode = syscode;
	}
	public String getSyssalt() {
		return syssalt;
	}
	public void setSyssalt(String syssalt) {
		this.syssalt = syssalt;
	}
}
