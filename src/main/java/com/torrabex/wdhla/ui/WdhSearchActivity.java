/*
 * Shows a search screen that, as written, only has a titled top bar and a back button. Both the
 * button and the hardware Back key finish the activity with the pop animation. onCreate calls the
 * four setup methods in order, but only initView and initValidata do any work. Resume and pause
 * report page start and end to the push and analytics libraries.
 */
package com.torrabex.wdhla.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.utils.Log;

public class WdhSearchActivity extends BaseActivity implements DefineView {
	
    private Button top_bar_back;
    private TextView top_bar_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_fragment);
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		this.top_bar_back = (Button)findViewById(R.id.top_bar_back);
		this.top_bar_back.setVisibility(View.VISIBLE);
		this.top_bar_title = (TextView)findViewById(R.id.top_bar_title);
		// The title is set here rather than in initValidata, directly from the application's
		// resources.
		this.top_bar_title.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_rbutton_search));
	}
	
	@Override
	protected void onResume() {
		// 极光推送
    	JPushInterface.onResume(this);
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("WdhSearchActivity"); //统计页面
		Log.d("AppLog", "WdhSearchActivity onResume...");
	}

	@Override
	protected void onPause() {
		// 极光推送
		JPushInterface.onPause(this);
		super.onPause();
		MobclickAgent.onPageEnd("WdhSearchActivity"); 
		Log.d("AppLog", "WdhSearchActivity onPause...");
	}

	@Override
	public void initValidata() {
		// The back handler is registered here instead of in initListener, which is empty. It
		// relies on initView having run first, because that is where top_bar_back is found.
		this.top_bar_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
	            overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			}
        });
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void bindData() {
		
	}

	@Override
	public void getPageData() {
		
	}

	@Override
	public void getDataOk() {
		
	}

	@Override
	public void getDataError() {
		
	}

	@Override
	public void getDataRefresh() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back is consumed and closes with the same animation as the top-bar button.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
			 overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			 return true;
		 }
		 return super.onKeyDown(keyCode, event);
	}
	
}
