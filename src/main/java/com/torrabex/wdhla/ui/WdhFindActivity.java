/*
 * Shows a grid of navigation shortcuts in this order: eight fixed web tiles, then the user's
 * navigation rows read from ZTTDBManager, then a final tile that opens NavCenterFrameActivity.
 * onCreate finds the views and builds the image loader and the icon and title arrays. onResume
 * re-reads the database and rebuilds the adapter and click listener each time, so the grid shows
 * the current rows. Web tiles open HTML5WebViewCustomAD with an ad_url and a category title.
 * Resume and pause are also forwarded to the image loader, JPushInterface and MobclickAgent.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.FindItemAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.html5webviewcore.HTML5WebViewCustomAD;
import com.torrabex.wdhla.navfind.NavAppModel;
import com.torrabex.wdhla.navfind.NavCenterFrameActivity;
import com.torrabex.wdhla.utils.Log;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class WdhFindActivity extends BaseActivity implements DefineView {

	private Button top_bar_back;
	private TextView find_tv_title;
	private GridView gv_find;

	/**
	 * Icons and titles for the fixed tiles, handed to FindItemAdapter.
	 */
	private Integer[] mImageIcons;
	private String[] mTitleStrs;
	private FindItemAdapter mAdapter;

	private ImageLogic mImageLogic;
	private ZTTDBManager mDBManager;
	/**
	 * Rows read at the last onResume; they may be null, in which case size is 0.
	 */
	private List<NavAppModel> mLists;

	/**
	 * size is the row count. mLength is the total tile count, size + 9, used by the adapter and to
	 * find the last tile.
	 */
	private int size = 0;
	private int mLength = 0;
	/**
	 * Reused for each launch; it holds only the latest Intent.
	 */
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_fragment);
		// 初始化控件
		initView();
		// 初始化参数
		initValidata();
		// 初始化监听
		initListener();
		// 初始化数据
		bindData();

	}

	@Override
	public void initView() {
		top_bar_back = (Button) findViewById(R.id.top_bar_back);
		find_tv_title = (TextView) findViewById(R.id.find_tv_title);
		find_tv_title.setText("导航发现");
		gv_find = (GridView) findViewById(R.id.gv_find);
	}

	@Override
	public void initValidata() {
		// onResume reads mDBManager, so this must run before it; onCreate calls initValidata
		// first.
		mDBManager = new ZTTDBManager(this);

		mImageLogic = ImageLogic.create(this);
		// Loaded bitmaps are capped at 60 by 60, and the default logo shows while an image loads.
		mImageLogic.configBitmapMaxWidth(60);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);

		mTitleStrs = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_nav_ishas);
		// Eight drawables, one for each fixed tile at positions 0 to 7.
		mImageIcons = new Integer[] { R.drawable.ic_ntit, R.drawable.ic_daohang, R.drawable.ic_taobao,
				R.drawable.ic_tongcheng, R.drawable.ic_soufang, R.drawable.ic_58, R.drawable.ic_xinlang,
				R.drawable.ic_sohu };
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
		if (mImageLogic != null) {
			mImageLogic.onResume();
		}
		// 友盟统计打开页面
		MobclickAgent.onPageStart("MainScreen");

		Log.d("appdebug", "wdhFindActivity onResume...");

		// Querying on every resume means rows added or removed since the last visit appear when
		// the user returns.
		mLists = mDBManager.getNavApps();
		if (mLists != null && mLists.size() >= 0) {
			size = mLists.size();
		} else {
			size = 0;
		}
		// 初始化列表Adapter
		mAdapter = new FindItemAdapter(this, mImageIcons, mTitleStrs, mImageLogic);
		mAdapter.setLists(mLists);
		// 8个固定入口 + 自定义导航 + 最后的导航中心入口
		mLength = size + 9;
		mAdapter.setmLength(mLength);
		gv_find.setAdapter(mAdapter);
		gv_find.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions 0 to 7 are fixed sites. Each opens HTML5WebViewCustomAD with a
				// hard-coded ad_url and category title, followed by the push animation.
				if (position == 0) {
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url", "http://m.portal.example");
					mIntent.putExtra("category", "南通爱踢网");
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else if (position == 1) {
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url", "http://m.hao123.com");
					mIntent.putExtra("category", "网址导航");
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else if (position == 2) {
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url", "http://m.taobao.com");
					mIntent.putExtra("category", "淘宝网");
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else if (position == 3) {
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url", "http://touch.17u.cn");
					mIntent.putExtra("category", "同城旅游");
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else if (position == 4) {
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url", "http://m.soufun.com");
					mIntent.putExtra("category", "搜房网");
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else if (position == 5) {
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url", "http://m.58.com");
					mIntent.putExtra("category", "58同城");
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else if (position == 6) {
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url", "http://sina.cn");
					mIntent.putExtra("category", "新浪网");
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else if (position == 7) {
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url", "http://m.sohu.com");
					mIntent.putExtra("category", "搜狐网");
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else if (position == mLength - 1) {
					mIntent = new Intent(WdhFindActivity.this, NavCenterFrameActivity.class);
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				} else {
					// The remaining positions are custom rows offset by the 8 fixed tiles: with 3
					// rows, positions 8, 9 and 10 read rows 0, 1 and 2. When mLists is null,
					// mLength is 9 and position 8 is the last tile, so this branch is never
					// reached with a null list.
					mIntent = new Intent(WdhFindActivity.this, HTML5WebViewCustomAD.class);
					mIntent.putExtra("ad_url",
							mLists.get(position - 8).getNavUrl());
					mIntent.putExtra("category",
							mLists.get(position - 8).getNavName());
					WdhFindActivity.this.startActivity(mIntent);
					WdhFindActivity.this.overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
				}
			}
		});

	}

	/**
	 * Mirrors onResume: the image loader pauses, and the "MainScreen" analytics page ends to pair
	 * with onPageStart.
	 */
	@Override
	public void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
		if (mImageLogic != null) {
			mImageLogic.onPause();
		}
		// 友盟统计离开页面
		MobclickAgent.onPageEnd("MainScreen");
		Log.d("appdebug", "wdhFindActivity onPause...");
	}

	@Override
	public void initListener() {
		// Same exit as the back key: finish, then the pop animation.
		top_bar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			}
		});
	}

	/**
	 * The DefineView data callbacks stay empty here because the grid is filled in onResume rather
	 * than in bindData.
	 */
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

	/**
	 * 捕捉返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so only this finish and pop animation run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
