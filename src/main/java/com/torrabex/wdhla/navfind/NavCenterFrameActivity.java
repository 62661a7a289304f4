/*
 * Hosts a fragment frame layout behind a top bar whose back button, like the hardware back key,
 * finishes the activity with the pop transition. Its resume and pause hooks report the screen to
 * the push and analytics SDKs.
 */
package com.torrabex.wdhla.navfind;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.ui.R;

public class NavCenterFrameActivity extends FragmentActivity {

	private Button top_bar_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_center_frame_layout);

		// Closes with the pop animation. overridePendingTransition is called right after finish so
		// the exit animation applies.
		top_bar_back = (Button) findViewById(R.id.nav_center_imgbtn_back);
		top_bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			}
		});
	}

	@Override
	public void onResume() {
		// The push SDK is notified on every resume and pause so it can track whether this screen
		// is in the foreground.
		JPushInterface.onResume(this);
		super.onResume();

		// This page name must match the one passed to onPageEnd so the analytics SDK pairs the two
		// calls.
		MobclickAgent.onPageStart("NavCenterFrameActivity");
	}

	@Override
	public void onPause() {
		JPushInterface.onPause(this);
		super.onPause();

		MobclickAgent.onPageEnd("NavCenterFrameActivity");
	}

	/**
	 * 捕捉返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the top bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
