/*
 * Static fields holding the current app's version details and the server's update answer, shared
 * process-wide with defaults until other code fills them.
 */
package com.torrabex.wdhla.update;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.ui.R;

/**
 * 这个类包含了应用更新的相关信息
 */
public class UpdateInformation {

    /**
     * Evaluated at class load, so the application instance must already exist when this class is
     * first touched.
     */
    public static String appname = ZTTApplication.getInstance().getResources().getString(R.string.app_name);

    /**
     * 当前应用的版本
     */
    public static int localVersion = 1;

    /**
     * 当前应用的版本名
     */
    public static String versionName = "";

    /**
     * 服务端的最新版本
     */
    public static int serverVersion = 1;

    /**
     * 服务端返回的标识位
     */
    public static int serverFlag = 0;

    /**
     * 是否强制更新
     */
    public static int lastForce = 0;

    /**
     * 新版本下载地址
     */
    public static String updateurl = "";

    /**
     * 更新信息,就是要说明的升级内容
     */
    public static String upgradeinfo = "";

    /**
     * 服务器端的更新文件名
     */
    public static String serverName = "";

    /**
     *	下载文件存储目录
     */
    public static String downloadDir = "ztt_download";
}
