/*
 * Builds a "more" screen with two item lists loaded from string arrays, a cache-size row, and a
 * confirm dialog that deletes cached files. onCreate runs initView, initValidata, initListener and
 * bindData in that order, because each step reads views or adapters that an earlier step set up.
 * The cache size is measured on a background thread and posted to mCacheHandler, which writes the
 * label and closes the dialog; deletion returns through the same handler with a different code.
 * The third settings row starts a ListFetcher whose result reaches mUpdateHandler, which then
 * calls getDataOk or getDataError.
 */
package com.torrabex.wdhla.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.MoreSettingAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.MemoryStatus;
import com.torrabex.wdhla.listlogic.ListFetcher;
import com.torrabex.wdhla.listlogic.ListSimpleParse;
import com.torrabex.wdhla.listlogic.ListWork;
import com.torrabex.wdhla.sensor.GravitySensorActivity;
import com.torrabex.wdhla.update.UpdateInfoModel;
import com.torrabex.wdhla.update.UpdateMgr;
import com.torrabex.wdhla.utils.FileUtils;
import com.torrabex.wdhla.utils.Log;

import java.io.File;

public class WdhMoreActivity extends BaseActivity implements DefineView {

	/**
	 * Tells mCacheHandler that deletion has finished and the folder must be measured again.
	 */
	private static final int CODE_1 = 1;
	/**
	 * Tells mCacheHandler that msg.obj already holds the size text to display.
	 */
	private static final int CODE_2 = 2;

	private ListView more_setting_lv;
	private MoreSettingAdapter mSettingAdapter1;
	private MoreSettingAdapter mSettingAdapter2;
	private String[] mCategoruItems;
	private String[] mHelpShareItems;
	private Button top_bar_back;
	private TextView top_bar_title;
	/**
	 * A new fetcher is created on every tap of the update row.
	 */
	private ListFetcher mUpdateWorker;
	/**
	 * Assigned from the tapped row when an update check starts; mUpdateHandler hides it again.
	 */
	private TextView more_set_item_update;
	private TextView tv_more_cache;
	private TextView tv_more_cache_number;
	private RelativeLayout relative_more_cache;
	
	/**
	 * One dialog serves as both confirmation and progress display; only its content text changes
	 * between the two.
	 */
	private Dialog mDialog;
	private View mCustomDialogView;
	private LayoutInflater mLayoutInflater;
	private Button custom_dialog_btn_submit;
	private Button custom_dialog_btn_cancel;
	private TextView custom_dialog_content;
	private LinearLayout linear_hint;
	
	private ListView more_help_share_lv;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_fragment);
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		this.top_bar_back = (Button) findViewById(R.id.top_bar_back);
		this.top_bar_back.setVisibility(View.VISIBLE);
		this.top_bar_title = (TextView) findViewById(R.id.top_bar_title);
		this.more_setting_lv = (ListView) findViewById(R.id.more_setting_lv);
		this.tv_more_cache = (TextView) findViewById(R.id.tv_more_cache);
		this.tv_more_cache_number = (TextView) findViewById(R.id.tv_more_cache_number);
		this.relative_more_cache = (RelativeLayout) findViewById(R.id.relative_more_cache);
		// The cache row shares a listener class with the dialog buttons, and onClick tells them
		// apart by view id.
		this.relative_more_cache.setOnClickListener(new MyCustomOnClickListener());
		this.more_help_share_lv = (ListView)findViewById(R.id.more_help_share_lv);
	}

	@Override
	public void initValidata() {
		this.mLayoutInflater = LayoutInflater.from(this);
		this.mCustomDialogView = this.mLayoutInflater.inflate(R.layout.custom_dialog_layout, null);
		this.mDialog = new Dialog(this, R.style.MyDialog);
		this.mDialog.setContentView(this.mCustomDialogView);
		this.custom_dialog_btn_submit = (Button)this.mCustomDialogView.findViewById(R.id.custom_dialog_btn_submit);
		this.custom_dialog_btn_cancel = (Button)this.mCustomDialogView.findViewById(R.id.custom_dialog_btn_cancel);
		this.linear_hint = (LinearLayout)this.mCustomDialogView.findViewById(R.id.linear_hint);
		// The dialog layout's hint section is not used on this screen.
		this.linear_hint.setVisibility(View.GONE);
		
		this.custom_dialog_content = (TextView)this.mCustomDialogView.findViewById(R.id.custom_dialog_content);
		this.custom_dialog_content.setText("确定要删除缓存吗?");
		this.custom_dialog_content.setTextSize(14);
		
		this.top_bar_title.setText(ZTTApplication.getInstance().getResources()
				.getString(R.string.string_more_bar_title));
		this.mCategoruItems = ZTTApplication.getInstance().getResources()
				.getStringArray(R.array.array_more_setting);
		this.mHelpShareItems = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_help_share);
		this.mSettingAdapter1 = new MoreSettingAdapter(this, mCategoruItems);
		this.mSettingAdapter2 = new MoreSettingAdapter(this, mHelpShareItems);
		// This works here because initView has already found tv_more_cache_number, and
		// mCacheHandler, a field initializer, was built when the activity was constructed.
		getCacheSize();
	}

	@Override
	public void initListener() {
		this.top_bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.move_pop_in,
						R.anim.move_pop_out);
			}
		});
		this.more_setting_lv
				.setOnItemClickListener(new MyCustomOnItemClickListener());
		this.custom_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());
		this.custom_dialog_btn_cancel.setOnClickListener(new MyCustomOnClickListener());
		this.more_help_share_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions follow the order of the array_help_share items; any other position
				// does nothing.
				switch (position) {
				case 0: 
					mIntent = new Intent(WdhMoreActivity.this,HelpActivity.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
					break;
				case 1:
					mIntent = new Intent(WdhMoreActivity.this,GravitySensorActivity.class);
					startActivity(mIntent);
					overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
					break;  
				case 2:
					// A plain-text send intent wrapped in a chooser, so the user picks the target
					// app.
					Intent intent = new Intent();    
					intent.setAction(Intent.ACTION_SEND);    
					intent.putExtra(Intent.EXTRA_TEXT, "我发现一个特有有趣实用的应用 @微导航啦 ,推荐给你们哦！微导航LA下载地址:http://www.app.example/update/app.apk");    
					intent.putExtra(Intent.EXTRA_TITLE, "我发现一个特有有趣实用的应用 @微导航啦 ,微导航LA下载地址:http://www.app.example/update/app.apk");        
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");   
					intent.setType("text/plain");    
					startActivity(Intent.createChooser(intent, "选择以下平台进行分享")); 
					break;
				}
			}
		});
	}

	@Override
	public void bindData() {
		this.more_setting_lv.setAdapter(mSettingAdapter1);
		this.more_help_share_lv.setAdapter(mSettingAdapter2);
	}
	
	@Override
	public void getPageData() {
		
	}

	@Override
	public void getDataOk() {
		// If nothing is stored under KEY_APP_UPDATE, the method does nothing and shows no message.
		UpdateInfoModel updateInfoModel = (UpdateInfoModel) ZTTApplication
				.getInstance().getTempMap().get(DeliverConsts.KEY_APP_UPDATE);
		if (updateInfoModel != null) {
			UpdateMgr updateMgr = new UpdateMgr(updateInfoModel);
			updateMgr.checkVersion(this);
		}
	}

	@Override
	public void getDataError() {
		Toast.makeText(this, "检查更新失败!", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getDataRefresh() {

	}

	class MyCustomOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Positions follow the order of array_more_setting; positions past 2 are ignored.
			switch (position) {
			case 0:
				Log.d("AppLog", "关于我们...");
				mIntent = new Intent(WdhMoreActivity.this,AboutActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				break;
			case 1:
				Log.d("AppLog", "意见反馈...");
				mIntent = new Intent(WdhMoreActivity.this,SuggestActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.move_push_in,R.anim.move_push_out);
				break;
			case 2:
				Log.d("AppLog", "检查更新...");
				// The progress label is looked up inside the tapped row view, not in the activity
				// layout.
				more_set_item_update = (TextView)view.findViewById(R.id.more_set_item_update);
				mUpdateWorker = new ListFetcher(WdhMoreActivity.this, ListSimpleParse.DEFAULT_JSON_APP_UPDATE, mUpdateHandler);
				mUpdateWorker.loadJsonDataList("http://www.app.example/Interface/AppUpdatePost");
				more_set_item_update.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	class MyCustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.custom_dialog_btn_submit:
				WdhMoreActivity.this.custom_dialog_content.setText("正在删除中....");
				// Deletion runs off the UI thread, and the dialog stays open with the progress
				// text until the CODE_1 message arrives.
				new Thread(new Runnable() {
					@Override
					public void run() {
						File file = new File("/sdcard/ztt_wdhla");
						FileUtils.deleteAllFiles(file);
						Message msg = mCacheHandler.obtainMessage();
						msg.what = CODE_1;
						mCacheHandler.sendMessage(msg);
					}
				}).start();;
				break;
			case R.id.custom_dialog_btn_cancel:
				if(WdhMoreActivity.this.mDialog != null && WdhMoreActivity.this.mDialog.isShowing()) {
					WdhMoreActivity.this.mDialog.dismiss();
				}
				break;
			case R.id.relative_more_cache:
				// The text is reset because a previous submit replaced it with the progress
				// message.
				WdhMoreActivity.this.custom_dialog_content.setText("确定要删除缓存吗?");
				WdhMoreActivity.this.mDialog.show();
				break;
			default:
				break;
			}
		}
	}

	// LIST_OK: update request succeeded, LIST_ERROR: update request failed
	private Handler mUpdateHandler = new Handler() {
		// The row's progress view is hidden on every message, including codes other than LIST_OK
		// and LIST_ERROR.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ListWork.LIST_OK) {
				Log.d("AppLog", "更新请求服务器返回成功.");
				getDataOk();
			} else if (msg.what == ListWork.LIST_ERROR) {
				Log.d("AppLog", "更新请求服务器返回失败.");
				getDataError();
			}
			more_set_item_update.setVisibility(View.GONE);
		};
	};
	
	private Handler mCacheHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case CODE_1:
				// After deletion the size is measured again, on the handler's thread.
				WdhMoreActivity.this.tv_more_cache_number.setText(showCacheSize("/sdcard/ztt_wdhla"));
				break;
			case CODE_2:
				WdhMoreActivity.this.tv_more_cache_number.setText(String.valueOf(msg.obj));
			    break;
			default:
				break;
			}
			// Every message closes the dialog. The isShowing check covers the first CODE_2, which
			// arrives while the dialog is closed.
			if(WdhMoreActivity.this.mDialog != null && WdhMoreActivity.this.mDialog.isShowing()) {
				WdhMoreActivity.this.mDialog.dismiss();
			}
		};
	};
	
	/**
	 * Adds up the size of the given path with MemoryStatus.getFileSize and returns it as formatted
	 * text.
	 */
	private String showCacheSize(String path) {
		File file= new File(path);
		long size = MemoryStatus.getFileSize(file);
		return MemoryStatus.formatSize(size);
	}
	
	private void getCacheSize() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mCacheHandler.obtainMessage();
				// Both branches send CODE_2. Without external storage, obj is the Integer 0, and
				// String.valueOf turns it into the label "0", with no unit.
				if (MemoryStatus.externalMemoryAvailable()) {
					msg.what = CODE_2;
					msg.obj =  showCacheSize("/sdcard/ztt_wdhla");
					mCacheHandler.sendMessage(msg);
				} else {
					msg.what = CODE_2;
					msg.obj =  0;
					mCacheHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	@Override
	public void onResume() {
		// 极光推送
    	JPushInterface.onResume(this);
		super.onResume();
		// Page start here is paired with onPageEnd under the same name in onPause.
		MobclickAgent.onPageStart("WdhMoreActivity"); // 统计页面
	}

	@Override
	public void onPause() {
		// 极光推送
		JPushInterface.onPause(this);
		super.onPause();
		MobclickAgent.onPageEnd("WdhMoreActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same pop animation as the top-bar button, and the event is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.move_pop_in,
					R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
