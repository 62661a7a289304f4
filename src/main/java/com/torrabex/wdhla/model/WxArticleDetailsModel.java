/*
 * Carries one article's id, title, date, articleLook value, account, content body and link as
 * strings, together with a list of related articles. It is Serializable and is filled either by
 * the eight-argument constructor or by setters after the empty one. Getters return the stored
 * values unchanged.
 */
package com.torrabex.wdhla.model;

import java.io.Serializable;
import java.util.List;

public class WxArticleDetailsModel implements Serializable{

	/**
	 * Fixed serial version; adding or removing fields without reviewing it affects whether earlier
	 * serialized instances can be read back.
	 */
	private static final long serialVersionUID = 3633380924474142977L;
	
	private String articleId;//文章id
	
	private String articleTitle;
	
	private String articleDate;
	
	private String articleLook;
	
	private String articleAcc;
	
	private String articleContent;
	
	private String articleUrl;//文章链接地址
	
	
	
	//相关文章列表
	private List<RelatedArticleModel> mRelatedArticleModels;
	
	public WxArticleDetailsModel() {
		super();
	}

	/**
	 * Parameters follow the field declaration order. The related list is kept by reference, and
	 * under Java serialization the whole object serializes only if that list and its elements are
	 * serializable too.
	 */
	public WxArticleDetailsModel(String articleId, String articleTitle,
			String articleDate, String articleLook, String articleAcc,
			String articleContent, String articleUrl,
			List<RelatedArticleModel> mRelatedArticleModels) {
		super();
		this.articleId = articleId;
		this.articleTitle = articleTitle;
		this.articleDate = articleDate;
		this.articleLook = articleLook;
		this.articleAcc = articleAcc;
		this.articleContent = articleContent;
		this.articleUrl = articleUrl;
		this.mRelatedArticleModels = mRelatedArticleModels;
	}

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

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}



	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	/**
	 * The accessor names keep the field's m prefix, so callers use getmRelatedArticleModels and
	 * setmRelatedArticleModels.
	 */
	public List<RelatedArticleModel> getmRelatedArticleModels() {
		return mRelatedArticleModels;
	}

	public void setmRelatedArticleModels(
			List<RelatedArticleModel> mRelatedArticleModels) {
		this.mRelatedArticleModels = mRelatedArticleModels;
	}

	@Override
	public String toString() {
		// Includes articleContent in full, so the output for a long article body can be very long.
		return "WxArticleDetailsModel [articleId=" + articleId
				+ ", articleTitle=" + articleTitle + ", articleDate="
				+ articleDate + ", articleLook=" + articleLook
				+ ", articleAcc=" + articleAcc + ", articleContent="
				+ articleContent + ", articleUrl=" + articleUrl
				+ ", mRelatedArticleModels=" + mRelatedArticleModels + "]";
	}

	
	
	
}
