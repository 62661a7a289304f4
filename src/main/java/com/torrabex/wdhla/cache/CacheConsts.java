/*
 * Defines string keys that name cached content groups, such as rankings, recommendations, tag
 * lists and subjects, plus integer lifetimes written as products of 60. Nothing here ties a given
 * key to a given lifetime; that pairing is left to the code that uses both.
 */
package com.torrabex.wdhla.cache;

/**
 * 缓存配置文件
 *
 */
public class CacheConsts {
	// 发现
	public static final String CACHE_FIND = "find";
	// 发现推荐
	public static final String CACHE_FIND_RECOM = "find_recom";
	// 公众号日排行
	public static final String CACHE_ACC_DAY = "acc_day";
	// 公众号周排行
	public static final String CACHE_ACC_WEEK = "acc_week";
	// 公众号榜单
	public static final String CACHE_ACC_ARRAY = "acc_array";
	// 公众号对应具体内容列表
	public static final String CACHE_WX_ARTICLE_ARRAY = "article_array";
	// 公众号内容订阅
	public static final String CACHE_WX_ARTICLE_SUB = "article_sub";
	// 标签公众号
	public static final String CACHE_TAG_ACCOUNT = "tag_account";
	// 标签专题
	public static final String CACHE_TAG_SPECIAL = "tag_special";
	// 标签文章
	public static final String CACHE_TAG_ARTICL = "tag_article";
	// 公众号推荐
	public static final String CACHE_WX_ARTICLE_RECOM = "artcile_recom";
	// 公众号内容日榜单
	public static final String CACHE_WX_ARTICLE_DAY = "article_day";
	// 公众号内容周榜单
	public static final String CACHE_WX_ARTICLE_WEEK = "article_week";
	// 公众号内容获取对应的文章列表
	public static final String CACHE_WX_ARTICLE = "article";
	// 专题列表
	public static final String CACHE_SUBJECT_LIST = "subject_list";
	// 专题推荐
	public static final String CACHE_SUBJECT_RECOM = "subject_recom";

	/**
	 * Each lifetime is written as hours × 60 × 60, so this one is 2 × 60 × 60 = 7200, two hours
	 * counted in seconds.
	 */
	public static final int TIME_ACC_DAY = 2 * 60 * 60;
	public static final int TIME_ACC_WEEK = 24 * 60 * 60;
	public static final int TIME_ACC_ARRAY = 8 * 60 * 60;
	/**
	 * The day, week and list article lifetimes all share 3 × 60 × 60 = 10800.
	 */
	public static final int TIME_ARTICL_DAY = 3 * 60 * 60;
	public static final int TIME_ARTICL_WEEK = 3 * 60 * 60;
	public static final int TIME_ARTICL_ARRAY = 3 * 60 * 60;
	public static final int TIME_RECOM_ACCOUNT = 5 * 60 * 60;
	public static final int TIME_RECOM_ARTICL = 5 * 60 * 60;
	/**
	 * This is the longest lifetime: 5 × 24 × 60 × 60 = 432000, five days.
	 */
	public static final int TIME_RECOM_SUBJECT = 5 * 24 * 60 * 60;
	public static final int TIME_SUBJECT_DETAILS = 8 * 60 * 60;

}
