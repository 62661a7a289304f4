/*
 * Splash screen: records the SDK level, screen width and an update-check flag in shared
 * preferences. After 1.5 seconds it opens the guide for a versionCode not yet guided, or the main
 * frame otherwise, then finishes.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.utils.GuideUtils;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

/**
 * ----------------------------------------------------------------------------------------------------
 * 功能描述： 启动界面，写入其他界面读取的设备信息，然后进入引导界面或主框架界面
 * ----------------------------------------------------------------------------------------
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Splash delay in milliseconds.
	 */
	private static final long DELAY_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);

		SharedPreferencesHelper mHelper = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());
		// 微文章列表解析时读取系统版本，图片宽度按屏幕宽度计算
		mHelper.putStringValue(SharedPreferencesTag.OSVERSION, String.valueOf(Build.VERSION.SDK_INT));
		mHelper.putIntValue(SharedPreferencesTag.MSCREENWIDTH, getResources().getDisplayMetrics().widthPixels);
		// 主框架每次启动检查一次升级
		mHelper.putBooleanValue(SharedPreferencesTag.IS_UPDATE, true);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int versionCode = getVersionCode();
				Intent mIntent;
				if (GuideUtils.activityIsGuided(WelcomeActivity.this, versionCode)) {
					mIntent = new Intent(WelcomeActivity.this, MainFrameActivity.class);
				} else {
					// The version is marked before the guide opens, so the guide appears once for
					// each versionCode.
					GuideUtils.setIsGuided(WelcomeActivity.this, versionCode);
					mIntent = new Intent(WelcomeActivity.this, GuideAcitivity.class);
				}
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				// Finished after starting the next screen, so Back does not return to the splash.
				finish();
			}
		}, DELAY_MILLIS);
	}

	/**
	 * Reads this package's versionCode, or returns 0 when the package info cannot be found;
	 * GuideUtils then receives 0 as the version.
	 */
	private int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}
}
