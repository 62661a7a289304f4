/*
 * Serializable value object for one article entry in a list, holding only strings with a getter
 * and setter each. It is read by DetailsAccountActivity's article list and by the related-articles
 * list on the article details screen. From those lists, articleId, articleAcc and accountIcon are
 * copied into the Intent that opens the next details page.
 */
package com.torrabex.wdhla.model;

import java.io.Serializable;

/**
 * 相关文章/文章列表项实体类; 随WxArticleDetailsModel序列化进ACache, 字段名与Gson缓存的json键相同
 */
public class RelatedArticleModel implements Serializable {

	/**
	 * Kept fixed so article objects already cached on disk still deserialize; changing it makes
	 * those cached entries unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String articleId;
	private String articleTitle;
	private String articleDate;// 发布时间, 秒数文本
	private String articleLook;
	/**
	 * Passed on as the accountName extra when an entry is opened, so the details screen subscribes
	 * and unsubscribes by this value.
	 */
	private String articleAcc;
	private String articleAccId;
	private String articleUrl;
	private String articleLogo;
	private String id;
	private String accountIcon;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public String getArticleDate() {
		return articleDate;
	}

	public void setArticleDate(String articleDate) {
		this.articleDate = articleDate;
	}

	public String getArticleLook() {
		return articleLook;
	}

	public void setArticleLook(String articleLook) {
		this.articleLook = articleLook;
	}

	public String getArticleAcc() {
		return articleAcc;
	}

	public void setArticleAcc(String articleAcc) {
		this.articleAcc = articleAcc;
	}

	public String getArticleAccId() {
		return articleAccId;
	}

	public void setArticleAccId(String articleAccId) {
		this.articleAccId = articleAccId;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public String getArticleLogo() {
		return articleLogo;
	}

	public void setArticleLogo(String articleLogo) {
		this.articleLogo = articleLogo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccountIcon() {
		return accountIcon;
	}

	public void setAccountIcon(String accountIcon) {
		this.accountIcon = accountIcon;
	}
}
