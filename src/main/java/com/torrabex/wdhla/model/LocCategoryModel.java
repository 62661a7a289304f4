/*
 * Plain data holder for one account in a regional listing: account string fields plus a location,
 * all null until set.
 */
package com.torrabex.wdhla.model;

/**
 * 地区分类公众号实体类
 */
public class LocCategoryModel {

	private String accountName;
	private String accountIcon;
	private String accountClassify;
	private String accountNum;
	private String accountContent;
	private String account;
	/**
	 * Spelled accountId, unlike accountID in the other account models, so code or mappings keyed
	 * by field name must use this spelling.
	 */
	private String accountId;
	private String id;
	private String qrUrl;
	private String location;

	/**
	 * Accessors read and write fields directly with no validation, so null and empty strings pass
	 * through unchanged.
	 */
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

	public String getAccountClassify() {
		return accountClassify;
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

	public String getAccountContent() {
		return accountContent;
	}

	public void setAccountContent(String accountContent) {
		this.accountContent = accountContent;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountId() {
		return accountId;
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

	public String getQrUrl() {
		return qrUrl;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
