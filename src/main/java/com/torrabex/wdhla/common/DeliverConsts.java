/*
 * Collects the string keys under which values are passed between screens, so that sender and
 * receiver name the same entry. Each key is a plain literal with no shared prefix.
 */
package com.torrabex.wdhla.common;

/**
 * Intent跳转时传递的参数
 * 跳转Activity时传递参数
 * 统一在此处进行定义
 * 
 */
public class DeliverConsts {
	/**
	 * A key only matches when both sides use the same string, so editing a value here affects
	 * every place that reads or writes it through the constant.
	 */
	public final static String KEY_NAV_CATEGORY = "nav_category";
	public final static String KEY_LOC_CATEGORY = "loc_category";
	public final static String KEY_CLASSIFY_LIST = "classify_list";
	public final static String KEY_HOME_TOP_AD = "home_top_ad";
	public final static String KEY_GUESS_LIKE = "guess_like";	
	public final static String KEY_APP_UPDATE = "app_update";	
	/**
	 * Unlike its neighbours, this holds an application identifier rather than a key for passing
	 * data.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public final static String KEY_NAV_APP_RECOM = "nav_app_recom";
	public final static String KEY_ACC_RANK = "acc_rank";  //排行榜
	public final static String KEY_ACC_DAY_RANK = "acc_day_rank"; //公众号日排行
	public final static String KEY_ACC_WEEK_RANK = "acc_week_rank"; //公众号周排行
	public final static String KEY_SPECAIL_RECOM = "special_recom"; //专题推荐
	public final static String KEY_SPECIAL_SUBJECTY = "special_subject"; //专题
	 
	/**
	 * The constant name and its value differ here: the value carries an extra by_acc suffix.
	 */
	public final static String KEY_ARTICLE_LIST = "article_list_by_acc";
	public final static String KEY_ARTICLE_BROWSER_RECOM = "article_browser_recom";
	public final static String KEY_ARTICLE_BROWSER_ALL = "article_browser_all";
	public final static String KEY_ARTICLE_BROWSER_DAY = "article_browser_day";
	public final static String KEY_ARTICLE_BROWSER_WEEK = "article_browser_week";
	
	/**
	 * Values here carry a wx_ prefix, so KEY_WXARTICLE_SUB reads wx_wxarticle_sub.
	 */
	public final static String KEY_WXARTICLE_SUB = "wx_wxarticle_sub";
	public final static String KEY_WXARTICLE_LIST = "wx_article_list";
	public final static String KEY_WXARTICLE_DETAILS = "wx_article_details";		

	public final static String KEY_SUBJECT_ASSIGN = "subject_assign";
	public final static String KEY_ACCOUNT_DETAILS = "account_details";
	
	public final static String KEY_NEW_ACCOUNT = "new_account";

	public final static String KEY_RECOM_ACCOUNT = "recom_account";
	public final static String KEY_SUB_ACC_CLASSIFY = "sub_acc_classify";
	public final static String KEY_GRAVITY_SENSOR = "gravity_sensor";
	/**
	 * Its value matches the package name com.torrabex.wdhla.ui and does not follow the key naming of
	 * the other entries.
	 */
	public final static String INTENT_APK = "com.torrabex.wdhla.ui";

}
