/*
 * Shows the app name with its version in the header, and opens the website address from string
 * resources in an external viewer when its row is tapped. The back button and the back key both
 * leave with the pop transition.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrabex.wdhla.BaseActivity;

/**
 * 关于我们: 应用名和版本, 点击网址打开官网
 */
public class AboutActivity extends BaseActivity {

	private Button about_imgbtn_back;
	private TextView about_tv_top_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		about_imgbtn_back = (Button) findViewById(R.id.about_imgbtn_back);
		about_tv_top_name = (TextView) findViewById(R.id.about_tv_top_name);
		try {
			// The installed versionName is substituted into the format string; if the lookup
			// fails, the stack trace is printed and the header keeps its layout text.
			about_tv_top_name.setText(getString(R.string.string_about_tv_top_name,
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		about_imgbtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			}
		});
		findViewById(R.id.linear_about_net).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_VIEW on the parsed address lets the system pick an app that handles the
				// link.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.string_about_url))));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
