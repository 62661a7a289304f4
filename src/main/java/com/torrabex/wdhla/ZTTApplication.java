package com.torrabex.wdhla;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.torrabex.wdhla.utils.Log;

import il.olx.app.LoaderApplication;

import java.util.HashMap;

public class ZTTApplication extends Application {
	private HashMap<String, Object> tempMap = new HashMap<String, Object>();

	
	public HashMap<String, Object> getTempMap() {
		return tempMap;
	}

	private static ZTTApplication instance = null;

	public static ZTTApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		JPushInterface.setDebugMode(false); 
		JPushInterface.init(this);
		Log.setShow(false);

	}

	@Override
	protected void attachBaseContext(Context pContext) {
		super.attachBaseContext(pContext);
		LoaderApplication.initPlugin(this);
	}
}
