/*
 * Read-only holder pairing one account's name and icon with its list of ArticleModel entries; it
 * offers getters only.
 */
package com.torrabex.wdhla.model;

import java.util.List;

/**
 * 公众号及其图文列表实体类
 */
public class WxArticleModel {

	private List<ArticleModel> articleModels;
	private String accountName;
	private String accountIcon;

	public List<ArticleModel> getArticleModels() {
		return articleModels;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountIcon() {
		return accountIcon;
	}
}
