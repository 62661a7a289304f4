/*
 * Plain bean for one account listed under a subject, with a getter and setter per field and no
 * logic. It carries the same account fields as the recommendation bean except the paging date, so
 * it holds everything the account details screen reads from its extras.
 */
package com.torrabex.wdhla.model;

/**
 * 专题下的公众号实体类
 */
public class SubjectAssignModel {

	private String account;
	private String accountClassify;
	private String accountContent;
	private String accountIcon;
	private String accountID;
	private String accountName;
	private String accountNum;
	/**
	 * When forwarded as the id extra, the details screen adds it to its request map; if absent,
	 * the account is requested by accountID and name only.
	 */
	private String id;
	private String qrUrl;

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
}
