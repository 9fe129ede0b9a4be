/*
 * Mutable bean for one steward_upgradesql row recording a script file name and when it ran, date
 * and time as separate strings.
 */
package com.zalmevel.ningb.upgrade.entity;

/**
 * 已执行的SQL脚本,对应表 steward_upgradesql
 */
public class StewardUpgradeSql {

	/**
	 * Primitive int, so an unset id reads as 0 rather than null.
	 */
	private int id;

	private String fileName;

	private String execDate;

	private String execTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getExecDate() {
		return execDate;
	}

	public void setExecDate(String execDate) {
		this.execDate = execDate;
	}

	public String getExecTime() {
		return execTime;
	}

	public void setExecTime(String execTime) {
		this.execTime = execTime;
	}
}
