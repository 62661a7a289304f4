package com.torrabex.wdhla.utils;

/**
 * Title: SharedPreferencesTag.java<br>
 * Description: SharedPreferencesTag类<br>
 */
public class SharedPreferencesTag {

    /** 版本号标志 */
    public static final String VERSIONCODE = "versionCode";
    /*** 物电汇有无推送消息框 **/
    public static final String IS_REM_FOUCUS = "rem_focus";
    /** 版本名标志 */
    public static final String VERSIONNAME = "versionName";
    /** 手机IMEI号标志 */
    public static final String IMEI = "deviceid";
    /** 手机运营商IMSI标志 */
    public static final String IMSI = "subscriberid";
    /** 默认物电汇是否改变标志 */
    public static final String IS_WDH_PUSH_TOGGLE = "wdh_push_toggle";
    /** 2g/3g网络是否在移动平台使用推送标志 */
    public static final String IS_2G_3G_TOGGLE = "g2_3g_toggle";
    /** 移动平台服务器URL标志 */
    public static final String PSDNIP = "psdbip";
    /** 手机制造厂商标志 */
    public static final String MANUFACTURER = "manufacturer";
    /** 手机型号标志 */
    public static final String MOBILETYPE = "mobiletype";
    /** 手机安卓系统版本号 */
    public static final String OSVERSION = "osversion";
    /** 手机屏幕宽度 */
    public static final String MSCREENWIDTH = "screenwidth";
    /** 手机屏幕密度值 */
    public static final String DENSITYDPI = "densityDpi";
    /** 手机屏幕缩放密度值 */
    public static final String SCALEDDENSITY = "scaledDensity";
    /** 用户号标志 */
    public static final String USERNAME = "username";
    /** 是否WIFI标志 */
    public static final String IS_WIFE = "is_wifi";
    /** 是否升级标志 */
    public static final String IS_UPDATE = "update";
    /** 是否保存密码标志 */
    public static final String IS_KEEP_PASSWORD = "is_keep_password";
    /** 是否自动登录标志 */
    public static final String IS_AUTO_LOGIN = "is_auto_login";

    /** 上一次浏览的文章标志 */
    public static final String ARTICLE_BROWSWER_DATA = "article_browser_data";
    
    /** 存放当前版本某个界面的引导值 */
    public static final String KEY_GUIDE_ACTIVITY = "guide_activity";
    
    /** 存放wxarticle的上一次刷新数据 */
    public static final String WXARTICLE_PULL_REFRESH_DATA = "wxarticle_pull_refresh_data";
    
    /** 存放wxarticle的子订阅号上一次刷新数据 */
    public static final String WXARTICLE_SUB_PULL_REFRESH_DATA = "wxarticle_sub_pull_refresh_data";

}
