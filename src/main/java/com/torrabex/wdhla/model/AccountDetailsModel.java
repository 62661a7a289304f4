/*
 * Holds one account's details as plain string fields plus a list of related articles. It is filled
 * either by the thirteen-argument constructor or by the setters after the empty constructor.
 * Nothing is validated or derived, so each getter returns exactly what was last stored, and values
 * that look numeric, such as the article count, stay strings that callers must parse themselves.
 */
package com.torrabex.wdhla.model;

import java.util.List;

public class AccountDetailsModel {

	private String accountName;// 公众号id
	private String accountIcon;// 公众号头像
	private String accountClassify;// 公众号分类
	private String accountNum;// 文章篇数
	private String accountContent;// 公众号介绍
	private String account;// 公众号唯一标识
	/**
	 * Kept apart from account and id; the class never relates these identifiers to one another.
	 */
	private String accountID;
	private String id;
	/**
	 * isScreen and isArticle are flag-like values held as strings and never interpreted here, so
	 * any text, including null, is accepted.
	 */
	private String isScreen;
	private String imgUrl;
	private String qrUrl;
	private String isArticle;
	
	/**
	 * Stored by reference: the constructor and the setter keep the caller's list, so later changes
	 * to that list show through this object, and a null list stays null.
	 */
	private List<RelatedArticleModel> relatedModels;
	
	public List<RelatedArticleModel> getRelatedModels() {
		return relatedModels;
	}

	public void setRelatedModels(List<RelatedArticleModel> relatedModels) {
		this.relatedModels = relatedModels;
	}
	
	
	
	

	public String getIsArticle() {
		return isArticle;
	}

	public void setIsArticle(String isArticle) {
		this.isArticle = isArticle;
	}

	public AccountDetailsModel() {
		super();
	}



	/**
	 * Arguments map one to one onto the fields in declaration order, ending with isArticle and
	 * relatedModels; two adjacent strings swapped by a caller still compile, so the order must be
	 * matched by hand.
	 */
	public AccountDetailsModel(String accountName, String accountIcon,
			String accountClassify, String accountNum, String accountContent,
			String account, String accountID, String id, String isScreen,
			String imgUrl, String qrUrl,String isArticle,List<RelatedArticleModel> relatedModels) {
		super();
		this.accountName = accountName;
		this.accountIcon = accountIcon;
		this.accountClassify = accountClassify;
		this.accountNum = accountNum;
		this.accountContent = accountContent;
		this.account = account;
		this.accountID = accountID;
		this.id = id;
		this.isScreen = isScreen;
		this.imgUrl = imgUrl;
		this.qrUrl = qrUrl;
		this.isArticle=isArticle;
		this.relatedModels=relatedModels;
	}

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

	public String getAccountID() {
		return accountID;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsScreen() {
		return isScreen;
	}

	public void setIsScreen(String isScreen) {
		this.isScreen = isScreen;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getQrUrl() {
		return qrUrl;
	}

	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	@Override
	public String toString() {
		// Prints every field, the related list through its own toString, so a null field shows as
		// the text null instead of failing.
		return "AccountDetailsModel [accountName=" + accountName
				+ ", accountIcon=" + accountIcon + ", accountClassify="
				+ accountClassify + ", accountNum=" + accountNum
				+ ", accountContent=" + accountContent + ", account=" + account
				+ ", accountID=" + accountID + ", id=" + id + ", isScreen="
				+ isScreen + ", imgUrl=" + imgUrl + ", qrUrl=" + qrUrl
				+ ", isArticle=" + isArticle + ", relatedModels="
				+ relatedModels + "]";
	}

	

}
