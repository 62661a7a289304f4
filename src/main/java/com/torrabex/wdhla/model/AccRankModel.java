/*
 * Plain data holder for one ranked account: string fields with matching accessors plus a rank
 * flag, all at Java defaults, null and false, until set.
 */
package com.torrabex.wdhla.model;

/**
 * 公众号排行实体类; 字段名与Gson缓存的json键相同
 */
public class AccRankModel {

	/**
	 * The class comment ties these field names to the cached JSON keys, so renaming any field
	 * stops previously cached data from filling it.
	 */
	private String account;
	private String accountClassify;
	private String accountContent;
	private String accountIcon;
	private String accountID;
	private String accountName;
	private String accountNum;
	/**
	 * id and accountID are separate fields; neither is derived from the other.
	 */
	private String id;
	private String qrUrl;
	private boolean rank;// 是否前十名

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountClassify() {
		return accountClassify;
	}

	public void setAccountClassify(String accountClassify) {
		this.accountClassify = accountClassify;
	}

	public String getAccountContent() {
		return accountContent;
	}

	public void setAccountContent(String accountContent) {
		this.accountContent = accountContent;
	}

	public String getAccountIcon() {
		return accountIcon;
	}

	public void setAccountIcon(String accountIcon) {
		this.accountIcon = accountIcon;
	}

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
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

	public void setRank(boolean rank) {
		this.rank = rank;
	}
}
