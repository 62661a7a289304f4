/*
 * Shows a web page in an in-app WebView with a title bar and a toolbar. The page address and title
 * come from the launching intent's "ad_url" and "category" extras. The WebViewClient keeps
 * navigation inside the view and calls updateButtons whenever history changes, so the toolbar's
 * back and forward buttons track canGoBack and canGoForward. The title-bar back button and the
 * close button both fall into onClick's default branch and finish the screen.
 */
package com.torrabex.wdhla.html5webviewcore;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ui.R;

/**
 * 网页浏览界面：打开 "ad_url"，以 "category" 为标题，带后退、前进、刷新、关闭；返回键先在网页历史中后退。
 */
public class HTML5WebViewCustomAD extends BaseActivity implements View.OnClickListener {

	private WebView vw_customwebview;
	private TextView wv_tv_title;
	private Button wv_imgbtn_back, taobao_webpage_back, taobao_webpage_forward, taobao_webpage_refresh,
			taobao_webpage_off;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_custom_screen);
		vw_customwebview = (WebView) findViewById(R.id.vw_customwebview);
		wv_tv_title = (TextView) findViewById(R.id.wv_tv_title);
		wv_imgbtn_back = (Button) findViewById(R.id.wv_imgbtn_back);
		taobao_webpage_back = (Button) findViewById(R.id.taobao_webpage_back);
		taobao_webpage_forward = (Button) findViewById(R.id.taobao_webpage_forward);
		taobao_webpage_refresh = (Button) findViewById(R.id.taobao_webpage_refresh);
		taobao_webpage_off = (Button) findViewById(R.id.taobao_webpage_off);
		wv_imgbtn_back.setOnClickListener(this);
		taobao_webpage_back.setOnClickListener(this);
		taobao_webpage_forward.setOnClickListener(this);
		taobao_webpage_refresh.setOnClickListener(this);
		taobao_webpage_off.setOnClickListener(this);

		wv_tv_title.setText(getIntent().getStringExtra("category"));
		// JavaScript is enabled before loadUrl, so the first page already runs with it.
		vw_customwebview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开，历史变化时刷新后退、前进按钮
		vw_customwebview.setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				updateButtons();
			}
		});
		vw_customwebview.loadUrl(getIntent().getStringExtra("ad_url"));
		// Run once right after loading starts, while history is still empty, so both buttons begin
		// disabled.
		updateButtons();
	}

	private void updateButtons() {
		taobao_webpage_back.setEnabled(vw_customwebview.canGoBack());
		taobao_webpage_forward.setEnabled(vw_customwebview.canGoForward());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taobao_webpage_back:
			vw_customwebview.goBack();
			break;
		case R.id.taobao_webpage_forward:
			vw_customwebview.goForward();
			break;
		case R.id.taobao_webpage_refresh:
			vw_customwebview.reload();
			break;
		// Views without their own case, here wv_imgbtn_back and taobao_webpage_off, close the
		// screen with the pop animation.
		default:
			finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key first steps back in page history; only when there is none does it
		// close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && vw_customwebview.canGoBack()) {
			vw_customwebview.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
