/*
 * Reports whether the device has a network that is active and connected, by asking the system
 * connectivity service. Having no active network counts as not connected.
 */
package com.torrabex.wdhla.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class JudgeNetWorker {

	/**
	 * 有可用的网络连接时返回true
	 */
	public static boolean checkConnectionOk(Context pContext) {
		ConnectivityManager manager = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
