package com.torrabex.wdhla.model;

/**
 * 猜你喜欢公众号实体类
 */
public class GuessYouLikeModel {

	private String account;
	private String accountClassify;
	private String accountContent;
	private String accountIcon;
	private String accountID;
	private String accountName;
	private String accountNum;
	private String id;
	private String qrUrl;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAccountClassify(String accountClassify) {
		this.accountClassify = accountClassify;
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

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}
}
