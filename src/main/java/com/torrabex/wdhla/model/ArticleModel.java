/*
 * Holds one article's title, description, logo and date as text; only getters are declared, so
 * nothing in this class assigns the fields.
 */
package com.torrabex.wdhla.model;

/**
 * 公众号图文实体类
 */
public class ArticleModel {

	private String articleTitle;
	private String articleDescription;
	private String articleLogo;
	private String articleDate;// 发布时间, 秒数文本

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getArticleDescription() {
		return articleDescription;
	}

	public String getArticleLogo() {
		return articleLogo;
	}

	public String getArticleDate() {
		return articleDate;
	}
}
