package com.torrabex.wdhla;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import cn.jpush.android.api.InstrumentedActivity;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.utils.Log;

public class BaseActivity extends InstrumentedActivity {

	private static final String TAG = "lifecycle";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManagerActivity.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "------->>onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "------->>onDestroy");
	}

	@Override
	public void onBackPressed() {
		ManagerActivity.getInstance().removeActivity(this);
		super.onBackPressed();
		Log.i(TAG, "------->>onBackPressed");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
