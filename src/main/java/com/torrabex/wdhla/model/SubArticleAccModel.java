/*
 * Pairs an article's account text with an account id and an isForce flag; the two-argument
 * constructor sets only the strings, leaving isForce false until setForce is called.
 */
package com.torrabex.wdhla.model;

/**
 * 文章公众号信息实体类
 */
public class SubArticleAccModel {

	private String articleAcc;
	
	private String accountId;
	
	private boolean isForce;
	

	
	
	

	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}



	public SubArticleAccModel() {
		super();
	}

	public SubArticleAccModel(String articleAcc, String accountId) {
		super();
		this.articleAcc = articleAcc;
		this.accountId = accountId;
	}

	public String getArticleAcc() {
		return articleAcc;
	}

	public void setArticleAcc(String articleAcc) {
		this.articleAcc = articleAcc;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String toString() {
		// Prints the two strings only; isForce does not appear in the output.
		return "SubArticleAccModel [articleAcc=" + articleAcc + ", accountId="
				+ accountId + "]";
	}

	
	
	
}
