/*
 * Hosts the main screen: a TabHost with four content panes switched by a bottom RadioGroup, plus
 * an update check and a push-message receiver. onCreate drops the title bar, locks portrait, then
 * runs initView, initValidata, initListener and bindData in that order; initValidata registers
 * both broadcast receivers and fetches the preferences helper that onResume later reads. When the
 * IS_UPDATE preference is true, onResume starts a ListFetcher whose result arrives at
 * mUpdateHandler, and a success is rebroadcast under the action mUpdateReceiver listens for. Back
 * presses go through exit(), which needs two presses within two seconds to close the app.
 */
package com.torrabex.wdhla.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.ManagerActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.fragment.HomeFragment;
import com.torrabex.wdhla.fragment.NavTabHostInterface;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.update.UpdateReceiver;
import com.torrabex.wdhla.utils.ExampleUtil;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.PackageUtils;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

/**
 * ----------------------------------------------------------------------------------------------------
 * 功能描述： 主框架界面
 * ----------------------------------------------------------------------------------------
 * 
 */
public class MainFrameActivity extends FragmentActivity implements DefineView,
		RadioGroup.OnCheckedChangeListener, NavTabHostInterface {

	private RadioGroup bottom_group;
	private RadioButton rbutton_navigation;
	private RadioButton rbutton_home;
	private RadioButton rbutton_ranking;
	private RadioButton rbutton_find;
	private RadioButton rbutton_classify;
	private RadioButton rbutton_more;
	private RadioButton rbutton_boutique;

	private TabHost tabHost;
	private String navigation_bar_home = "home";
	private String navigation_bar_boutique = "boutique";
	private String navigation_bar_ranking = "ranking";
	private String navigation_bar_find = "find";
	private String navigation_bar_search = "search";
	private String navigation_bar_more = "more";
	private String navigation_bar_navigation = "navigation";
	/**
	 * Starting at 0 means the first back press is always far more than 2000 ms later, so it only
	 * shows the toast.
	 */
	private long clickTime = 0; // 第一次点击的时间

	private SharedPreferencesHelper mSharedPreferencesHelper;

	// 升级信息
	private UpdateReceiver mUpdateReceiver;
	private IntentFilter mIntentFilter;
	// 获取升级信息
	private ListFetcher mUpdateWorker;
	private HomeFragment mHomeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; the platform throws if it is
		// called afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
		setContentView(R.layout.main_frame_layout);
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		/*
		 * 主框架底部按钮样式
		 */
		bottom_group = (RadioGroup) findViewById(R.id.main_frame_bottom_bg);
		rbutton_home = (RadioButton) findViewById(R.id.rbutton_home);
		rbutton_ranking = (RadioButton) findViewById(R.id.rbutton_ranking);
		rbutton_more = (RadioButton) findViewById(R.id.rbutton_more);
		rbutton_find = (RadioButton) findViewById(R.id.rbutton_find);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		bottom_group.setOnCheckedChangeListener(this);

		// setup() must run before any addTab on a TabHost found with findViewById, which
		// setNavigationBar relies on.
		tabHost.setup();
		setNavigationBar();
		// Opens on the home pane even though ranking was added first.
		tabHost.setCurrentTabByTag(navigation_bar_home);

	}

	@Override
	public void initValidata() {

		registerBroadcast();
		registerMessageReceiver();

		// Must be assigned here in onCreate because onResume, which runs after it, reads the
		// helper without a null check.
		mSharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(ZTTApplication.getInstance());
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

	/**
	 * ----------------------------------------------------------------------- 方法描述：
	 * 设置底部按钮导航栏
	 * ---------------------------------------------------------------------------
	 * <p>
	 */
	private void setNavigationBar() {

		// 得到一个tab页
		TabHost.TabSpec tab_ranking = tabHost
				.newTabSpec(navigation_bar_ranking);
		// Each tag doubles as the indicator text, and the same fields are what onCheckedChanged
		// switches to, so the tags must stay unique.
		TabHost.TabSpec tab_find = tabHost.newTabSpec(navigation_bar_find);
		TabHost.TabSpec tab_home = tabHost.newTabSpec(navigation_bar_home);
		TabHost.TabSpec tab_more = tabHost.newTabSpec(navigation_bar_more);

		// setContent with a view id shows an existing child of the layout, so all four panes live
		// in main_frame_layout and switching only changes which one is visible.
		tab_ranking.setIndicator(navigation_bar_ranking).setContent(
				R.id.fragment_ranking);
		tab_find.setIndicator(navigation_bar_find).setContent(
				R.id.fragment_find);
		tab_home.setIndicator(navigation_bar_home).setContent(
				R.id.fragment_home);
		tab_more.setIndicator(navigation_bar_more).setContent(
				R.id.fragment_more);

		// 将这些页面加到TabHost容器中
		tabHost.addTab(tab_ranking);
		// Insertion order fixes the tab indexes: ranking 0, find 1, home 2, more 3.
		tabHost.addTab(tab_find);
		tabHost.addTab(tab_home);
		tabHost.addTab(tab_more);
	}

	/**
	 * ----------------------------------------------------------------------- 方法描述：
	 * 底部导航栏内容切换
	 * ---------------------------------------------------------------------------
	 * <p>
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than these four falls to default and leaves the current pane
		// unchanged.
		switch (checkedId) {

		case R.id.rbutton_ranking:
			tabHost.setCurrentTabByTag(navigation_bar_ranking);
			break;

		case R.id.rbutton_find:
			tabHost.setCurrentTabByTag(navigation_bar_find);
			break;
		case R.id.rbutton_home:
			tabHost.setCurrentTabByTag(navigation_bar_home);
			break;
		case R.id.rbutton_more:
			tabHost.setCurrentTabByTag(navigation_bar_more);
			break;

		default:
			break;
		}
	}

	@Override
	public void setTabtag(boolean search) {
		rbutton_home.setChecked(false);
		// Unchecks the home button and asks the TabHost for the pane tagged with
		// navigation_bar_search.
		tabHost.setCurrentTabByTag(navigation_bar_search);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the two registrations made in initValidata during onCreate; each receiver is
		// unregistered once here.
		unRegisterBroadcast();
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isForeground is static, so it reflects whichever instance last paused or resumed and is
		// true only between onResume and onPause.
		isForeground = false;
		// Both push and analytics libraries need their pause and resume hooks called from each
		// activity lifecycle.
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);

		// The flag is cleared as soon as the request is started, so the fetch runs once per time
		// the flag is set, even if that request later fails.
		if (mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_UPDATE)) {
			// 获得升级信息
			mUpdateWorker = new ListFetcher(MainFrameActivity.this,
					ListSimpleParse.DEFAULT_JSON_APP_UPDATE, mUpdateHandler);
			mUpdateWorker.loadJsonDataList("http://app-update.example/Interface/AppUpdatePost");
			mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_UPDATE, false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// LIST_OK: 获取成功, LIST_ERROR: 获取失败
	private Handler mUpdateHandler = new Handler() {
		// Built with no Looper during construction, so results are handled on the thread that
		// created the activity.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only LIST_OK sends the update broadcast; LIST_ERROR only logs, and other codes are
			// ignored.
			if (msg.what == ListWork.LIST_OK) {
				Log.d("AppLog", "获取升级信息成功!");
				getAPPUpdateOk();
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("AppLog", "获取升级信息失败!");

			}

		}

	};

	/**
	 * ----------------------------------------------------------------------- <p>
	 * 方法描述：获取升级信息成功
	 * ---------------------------------------------------------------------------
	 * <p>
	 */
	private void getAPPUpdateOk() {
		// This action string must match the IntentFilter in registerBroadcast for mUpdateReceiver
		// to receive it.
		Intent intent = new Intent("com.torrabex.wdhla.update");
		sendBroadcast(intent);
	}

	/**
	 * ----------------------------------------------------------------------- <p>
	 * 方法描述：注册升级广播接收器
	 * ---------------------------------------------------------------------------
	 * <p>
	 */
	private void registerBroadcast() {
		mUpdateReceiver = new UpdateReceiver();
		mIntentFilter = new IntentFilter("com.torrabex.wdhla.update");
		registerReceiver(mUpdateReceiver, mIntentFilter);
	}

	/**
	 * ----------------------------------------------------------------------- <p>
	 * 方法描述：取消注册
	 * ---------------------------------------------------------------------------
	 * <p>
	 */
	private void unRegisterBroadcast() {
		unregisterReceiver(mUpdateReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();

			// Returning true consumes the key, so the first press does not fall through to the
			// default back handling that would finish the activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Set in onResume and onPause and readable by other classes without an instance.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	private MessageReceiver mMessageReceiver;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// A high priority places this receiver early when the broadcast is delivered in order.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored; the extras line is only appended when ExampleUtil.isEmpty
			// reports the extras as non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}

			}
		}
	}

	/**
	 * ###########################################################################
	 * 描述：退出应用程序
	 * ############################################################
	 * <p>
	 */
	private void exit() {
		// Example: a press at 10,000 ms with clickTime 0 shows the toast and stores 10,000; a
		// press at 11,500 (1,500 apart) exits, but one at 12,500 (2,500 apart) shows the toast
		// again. A gap of exactly 2000 exits.
		if ((System.currentTimeMillis() - clickTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次后退键退出程序",
					Toast.LENGTH_SHORT).show();
			clickTime = System.currentTimeMillis();
		} else {
			Log.e("AppLog", "exit application");
			// Closes every activity ManagerActivity tracks before this one finishes.
			ManagerActivity.getInstance().finishActivity();

			if (PackageUtils.haveInstallApp(MainFrameActivity.this,
					"com.tencent.mm")) {
				ActivityManager activityManager = (ActivityManager) this
						.getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.killBackgroundProcesses("com.tencent.mm");
			}

			this.finish();
			// Ends the process after the finish call, so nothing of the app keeps running.
			System.exit(0);
		}
	}
}
