/*
 * Tells whether an app with a given package name is installed; the package manager's not-found
 * exception is taken as the answer no.
 */
package com.torrabex.wdhla.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包工具类
 */
public class PackageUtils {

	/**
	 * 手机上是否安装了包名为pPackageName的应用
	 */
	public static boolean haveInstallApp(Context pContext, String pPackageName) {
		try {
			// Flag 0 asks for no extra package details, because only whether the lookup succeeds
			// matters.
			pContext.getPackageManager().getPackageInfo(pPackageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
