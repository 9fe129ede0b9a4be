/*
 * Mutable bean for one steward_upgradeversion row: id, version, name, description, the version it
 * depends on, and execution date and time. Apart from the int id every field is a string, with no
 * parsing or validation.
 */
package com.zalmevel.ningb.upgrade.entity;

/**
 * 升级版本信息,对应表 steward_upgradeversion
 */
public class StewardUpgradeVersion {

	/**
	 * An unset id reads as 0, the int default.
	 */
	private int id;

	private String version;

	private String versionName;

	private String description;

	/**
	 * Held as one string; nothing here splits it or checks it against version.
	 */
	private String versionDepend;

	private String execDate;

	private String execTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersionDepend() {
		return versionDepend;
	}

	public void setVersionDepend(String versionDepend) {
		this.versionDepend = versionDepend;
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
