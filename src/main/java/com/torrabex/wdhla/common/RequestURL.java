/*
 * Builds each service endpoint address as a constant, mostly by appending an action name to one
 * shared base. It also defines one parameter name and a set of integer codes. The strings are
 * concatenated at compile time, so the base and each path are fixed into the constants, and
 * changing the base changes every endpoint built on it.
 */
package com.torrabex.wdhla.common;

/**
 * 保存服务的URL地址
 *  
 */
public class RequestURL {

    /**
     * The trailing slash is needed because each endpoint appends its name with no separator; for
     * example, GLOBAL + "SuggestMsgPost" gives .../Interface/SuggestMsgPost.
     */
    public  final static String GLOBAL ="http://www.service.example/Interface/";
    /* 首页地址请求*/
    public final static String CLASSIFY_LIST_URL = GLOBAL + "ClassifyListPost";
	public final static String SUGGEST_MESSAGE_URL = GLOBAL + "SuggestMsgPost";
	public final static String HOME_TOP_AD_URL = GLOBAL + "HomeTopAdPost"; //公众号头部分
	public final static String GUESS_YOU_LIKE_URL = GLOBAL + "GuessYouLikePost"; //发现你的喜爱
	
	/*导航分类地址请求*/
	public final static String NAV_CATEGORY_URL = GLOBAL + "NavCategoryListPost";
	/*本地分类地址请求*/
	public final static String LOC_CATEGORY_ACCOUNT_URL = GLOBAL + "LocCategoryAccountPost";
	/*APK更新地址请求*/
	public final static String APP_UPDATE_URL = GLOBAL + "AppUpdatePost";
	/*导航APK推荐请求*/
	public final static String NAV_APP_RECOM_URL = GLOBAL + "NavAppRecomPost";
	/*前台公众号排行*/
	public final static String ACC_RANK_URL = GLOBAL + "AccRankPost";
	/*公众号推荐*/
	public final static String REMCOMMEND_ACCOUNT_URL = GLOBAL + "RemcommendAccountPost";
	/*新公众号*/
	public final static String NEW_ACCOUNT_URL = GLOBAL + "NewAccountPost";
	/*公众内容列表*/
	public final static String ARTICLE_LIST_BY_ACC_URL = GLOBAL + "ArticleListByAccPost";
	/*公众号评论*/
    public final static String REVIEW_ACCOUNT_URL = GLOBAL + "ReviewAccountPost";
    /*公众号浏览推荐*/
    public final static String ARTICLE_BROWSER_POST = GLOBAL + "ArticleBrowserPost";
    /*专题分配*/
    public final static String SUBJECT_ASSIGN_URL = GLOBAL + "SubjectAssignPost";
    /*公众号详情*/
    public final static String ACCOUNT_DETAILS_URL = GLOBAL + "AccountDetailsPost";
    /*微信公众订阅和查询*/
    public final static String WXARTICLE_SUB_POST = GLOBAL + "WxArticleSubPost";
    /*微信公众号文章列表*/
    public final static String WXARTICLE_LIST_POST = GLOBAL + "WxArticleListPost";
    /*微信公众号内容详情*/
    public final static String WXARTICLE_DETAILS_GET = GLOBAL + "WxArticleDetailsGet";
    /*图文混合上传地址*/
	public final static String IMG_UPLOAD_POST = "http://img.upload.example:8080/AndroidUploadFileWeb/CommentArticleServlet";
	/*公众号收藏*/
    public final static String COLLECT_ACC_POST = GLOBAL + "CollectAccPost";
	/*公众号分类*/
    public final static String SUB_ACC_CLASSIFY_POST = GLOBAL + "SubAccClassifyPost";
	/*重力传感器*/
    public final static String GRAVITY_SENSOR_URL = GLOBAL + "GravitySensorPost";
	/*公众号订阅删除和添加*/
    public final static String SUB_ACC_ADD_OR_DELETE = GLOBAL + "SubAccAddOrDeletePost";
    
    
	/**
	 * This is a parameter name rather than an address, and it is not built from GLOBAL.
	 */
	public final static String INTERVAL = "sub_interval";
	/**
	 * The integer codes run from 1 to 11 with every number used, but not in declaration order, and
	 * 10 appears twice.
	 */
	public final static int VALUE_ACC_RANK = 1;
	public final static int VALUE_ACC_DAY_RANK = 2;
	public final static int VALUE_ACC_WEEK_RANK = 3;
	public final static int VALUE_SPECIAL_LIST = 4;
	public final static int VALUE_ARTICLE_BROWSER_RECOM = 6;
	
	public final static int VALUE_SPECIAL_RECOM = 5;
	public final static int VALUE_ARTICLE_RELATIVE = 10;
	
	/**
	 * Shares the value 10 with VALUE_ARTICLE_RELATIVE, so the two cannot appear as separate case
	 * labels in one switch.
	 */
	public final static int VALUE_ARTICLE_LIST = 10;

	public final static int VALUE_ARTICLE_BROWSER_ALL = 7;
	public final static int VALUE_ARTICLE_BROWSER_DAY = 8;
	public final static int VALUE_ARTICLE_BROWSER_WEEK = 9;
	
	public final static int VALUE_SUB_ARTICLE_LIST = 11;

}
