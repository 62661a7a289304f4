/*
 * Collects a contact and a feedback message, posts them to a feedback endpoint and closes the
 * screen once an answer arrives. A submit click checks both fields, shows a progress dialog and
 * starts MySuggestTask. The task turns the reply into a SUGGEST_OK or SUGGEST_ERROR message for
 * mSuggestHandler. The handler dismisses the dialog, shows a toast and finishes the activity. The
 * back button and the back key both finish with the pop animation.
 */
package com.torrabex.wdhla.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.utils.IoUtils;
import com.torrabex.wdhla.utils.Log;

import java.util.HashMap;

public class SuggestActivity extends BaseActivity implements DefineView {

	private Button suggest_imgbtn_back;
	private Button suggest_btn_submit;
	private EditText suggest_title;
	private EditText suggest_content;

	/**
	 * Trimmed field values from the latest submit click; each click overwrites them.
	 */
	private String contact;
	private String msg;

	/**
	 * Message codes passed from MySuggestTask.onPostExecute to mSuggestHandler.
	 */
	private static final int SUGGEST_OK = 1;
	private static final int SUGGEST_ERROR = 2;

	private ProgressDialog mProgressDialog;

	/**
	 * Created on the main thread, so it handles messages there. Both outcomes call finish, so a
	 * failed submit also closes the screen.
	 */
	private Handler mSuggestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The dialog is cancelable, so the user may already have closed it; it is only
			// dismissed if it is still showing.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}

			switch (msg.what) {
			case SUGGEST_OK:
				Log.d("appdebug", "反馈成功!");
				Toast.makeText(ZTTApplication.getInstance(), "反馈成功!", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case SUGGEST_ERROR:
				Log.d("appdebug", "反馈失败!");
				Toast.makeText(ZTTApplication.getInstance(), "反馈失败!", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_layout);
		// 初始化控件
		initView();
		// 初始化参数
		initValidata();
		// 初始化监听事件
		initListener();
		// 初始化数据
		bindData();
	}

	@Override
	public void initView() {
		suggest_imgbtn_back = (Button) findViewById(R.id.suggest_imgbtn_back);
		suggest_btn_submit = (Button) findViewById(R.id.suggest_btn_submit);

		suggest_title = (EditText) findViewById(R.id.suggest_title);
		suggest_content = (EditText) findViewById(R.id.suggest_content);
	}

	@Override
	public void initValidata() {

	}

	@Override
	public void initListener() {
		// Both buttons share one listener class, which dispatches on the view id.
		suggest_imgbtn_back.setOnClickListener(new MyCustomOnClickListener());
		suggest_btn_submit.setOnClickListener(new MyCustomOnClickListener());
	}

	@Override
	public void bindData() {

	}

	/**
	 * The DefineView data callbacks stay empty because the submit result is reported through
	 * mSuggestHandler instead.
	 */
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

	class MyCustomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.suggest_imgbtn_back:
				finish();
				overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
				break;
			case R.id.suggest_btn_submit:
				contact = suggest_title.getText().toString().trim();
				msg = suggest_content.getText().toString().trim();
				// Trimming first makes a whitespace-only entry count as empty. The contact is
				// checked before the message, so when both are blank only the contact prompt shows
				// and focus moves to that field.
				if (contact.length() <= 0) {
					Toast.makeText(SuggestActivity.this, "请输入联系方式!", Toast.LENGTH_SHORT).show();
					suggest_title.requestFocus();
					return;
				}
				if (msg.length() <= 0) {
					Toast.makeText(SuggestActivity.this, "请输入反馈信息!", Toast.LENGTH_SHORT).show();
					suggest_content.requestFocus();
					return;
				}
				suggest_title.clearFocus();
				suggest_content.clearFocus();

				// contactWay and contactMsg carry the two trimmed values into the request.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("contactWay", contact);
				map.put("contactMsg", msg);

				mProgressDialog = new ProgressDialog(SuggestActivity.this);
				// Cancelling only hides the dialog; the task keeps running, and its result still
				// finishes the activity.
				mProgressDialog.setCancelable(true);
				mProgressDialog.setTitle("正在提交...");
				mProgressDialog.show();

				new MySuggestTask().execute(map);
				break;
			}
		}
	}

	/**
	 * Runs the POST off the main thread. Only params[0] is read, so each execute call is expected
	 * to pass one map.
	 */
	class MySuggestTask extends AsyncTask<HashMap<String, String>, Void, String> {

		private HashMap<String, String> requestMap;

		@Override
		protected String doInBackground(HashMap<String, String>... params) {
			requestMap = params[0];
			return IoUtils.responseFromServiceByPost("http://api.feedback.example/Interface/SuggestMsgPost", requestMap);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Here msg is a local Message that shadows the msg field. Only a reply that trims to
			// exactly "1" counts as success, so " 1\n" succeeds. A null result, "0" or any other
			// text ends as SUGGEST_ERROR.
			Message msg = mSuggestHandler.obtainMessage();
			if (result != null) {
				if (result.trim().equals("1")) {
					msg.what = SUGGEST_OK;
					mSuggestHandler.sendMessage(msg);
				} else {
					msg.what = SUGGEST_ERROR;
					mSuggestHandler.sendMessage(msg);
				}
			} else {
				msg.what = SUGGEST_ERROR;
				mSuggestHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * 捕捉返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not run and the pop
		// animation is used instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.move_pop_in, R.anim.move_pop_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
