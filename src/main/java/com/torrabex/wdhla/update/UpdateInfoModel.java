/*
 * Holds the update-check response: it is filled through setters and read by the update flow, and
 * every field is a String. appname can be set but never read back.
 */
package com.torrabex.wdhla.update;

/**
 * 升级信息实体类; serverVersion, serverFlag, lastForce为整数文本
 */
public class UpdateInfoModel {

	private String appname;
	private String lastForce;
	private String serverFlag;
	/**
	 * Integer text, which must be parsed before it can be compared with an installed versionCode.
	 */
	private String serverVersion;
	/**
	 * Download address of the new package.
	 */
	private String updateurl;
	private String upgradeinfo;

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getLastForce() {
		return lastForce;
	}

	public void setLastForce(String lastForce) {
		this.lastForce = lastForce;
	}

	public String getServerFlag() {
		return serverFlag;
	}

	public void setServerFlag(String serverFlag) {
		this.serverFlag = serverFlag;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}

	public String getUpgradeinfo() {
		return upgradeinfo;
	}

	public void setUpgradeinfo(String upgradeinfo) {
		this.upgradeinfo = upgradeinfo;
	}
}
