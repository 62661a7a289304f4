/*
 * Hosts the recommendation layout as a FragmentActivity and reports each resume and pause to JPush
 * and to Umeng page statistics under the page name "WdhRecomActivity". Its content comes entirely
 * from the layout it sets.
 */
package com.torrabex.wdhla.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

public class WdhRecomActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wdh_recom_layout);
	}

	@Override
	public void onResume() {
		// JPush and Umeng are notified on every resume and pause. The page name must be the same
		// in onPageStart and onPageEnd for the visit to pair.
		JPushInterface.onResume(this);
		super.onResume();

		MobclickAgent.onPageStart("WdhRecomActivity");
	}

	@Override
	public void onPause() {
		JPushInterface.onPause(this);
		super.onPause();

		MobclickAgent.onPageEnd("WdhRecomActivity");
	}

}
