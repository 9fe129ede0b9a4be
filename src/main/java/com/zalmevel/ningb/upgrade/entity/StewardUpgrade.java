/*
 * Mutable bean for one steward_upgrade row: an int id, a name and a version string, copied in and
 * out with no checks.
 */
package com.zalmevel.ningb.upgrade.entity;

/**
 * 升级信息,对应表 steward_upgrade
 */
public class StewardUpgrade {

	private int id;

	private String name;

	private String version;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
