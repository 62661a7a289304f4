/*
 * Plain bean for an account offered for subscription within a category, carrying two boolean flags
 * besides the display strings. Some fields, such as accountClassify, account, accountId and sub,
 * have setters but no getters here. They can be filled but not read back through this class.
 */
package com.torrabex.wdhla.model;

/**
 * 可订阅公众号(按分类)实体类
 */
public class SubAccClassifyModel {

	private String accountName;
	private String accountIcon;
	private String accountClassify;
	private String accountNum;
	private String account;
	private String accountId;
	private String id;
	/**
	 * Stored separately from accountClassify; nothing here keeps the two values in step.
	 */
	private String classify;
	private boolean sub;// 是否已订阅
	private boolean force;// 是否为强制推送的账号

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountIcon() {
		return accountIcon;
	}

	public void setAccountIcon(String accountIcon) {
		this.accountIcon = accountIcon;
	}

	public void setAccountClassify(String accountClassify) {
		this.accountClassify = accountClassify;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassify() {
		return classify;
	}

	public void setClassify(String classify) {
		this.classify = classify;
	}

	public void setSub(boolean sub) {
		this.sub = sub;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}
