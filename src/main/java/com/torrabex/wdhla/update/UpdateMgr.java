/*
 * Decides from the server's update data whether the app must update, may update or need not
 * update, and shows one dialog for that case. The constructor copies the server values and the
 * installed versionCode into the static fields of UpdateInformation, so it must run before
 * checkVersion, which reads them. checkVersion builds a fresh dialog on each call. It then either
 * hands off to update, which picks forced or normal mode, or deletes any leftover APK and shows
 * the single-button bar. Confirming starts ApkDownService with the stored name and URL.
 */
package com.torrabex.wdhla.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrabex.wdhla.ManagerActivity;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

import java.io.File;

/*
 * 
 * 本地版本>=远程版本,不升级
 * 本地版本<远程版本,flag=1=正常升级,本地版本在上次强制升级版本之前,强制升级;
 * 						本地版本在上次强制升级版本之后,普通升级
 * 					 flag=2=强制升级,无论是多少版本都需要强制升级
 */

public class UpdateMgr {

	private Context mContext = null; // 全局Context
	private LayoutInflater mLayoutInflater = null; // 布局填充
	private Dialog mDialog = null; // 对话框

	private View mCustomDialogView = null; // 自定义对话框

	private Button custom_dialog_btn_submit = null; // 确定按钮
	private Button custom_dialog_btn_cancel = null; // 取消按钮

	private Button force_dialog_btn_submit = null; // 退出程序按钮

	private LinearLayout just_btn_bottom_bar_linear;

	private LinearLayout custom_dialog_bottom_bar_linear;

	private TextView update_info_tv;
	private TextView tv_dialog_title; // 升级提示|版本更新

	public UpdateMgr(UpdateInfoModel updateInfoModel) {
		try {
			// If the package lookup throws, the exception is only printed and localVersion keeps
			// whatever value it held before.
			UpdateInformation.localVersion = ZTTApplication.getInstance().getPackageManager().getPackageInfo(ZTTApplication.getInstance().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		UpdateInformation.appname = ZTTApplication.getInstance().getResources().getString(R.string.app_name);
		// These three values arrive as strings; a null or non-numeric one makes parseInt throw out
		// of the constructor before updateurl and upgradeinfo are stored.
		UpdateInformation.serverVersion = Integer.parseInt(updateInfoModel.getServerVersion());
		UpdateInformation.serverFlag = Integer.parseInt(updateInfoModel.getServerFlag());
		UpdateInformation.lastForce = Integer.parseInt(updateInfoModel.getLastForce());
		UpdateInformation.updateurl = updateInfoModel.getUpdateurl();
		UpdateInformation.upgradeinfo = updateInfoModel.getUpgradeinfo();
		Log.d("devtag", "APP名称:" + UpdateInformation.appname);
		Log.d("devtag", "本地版本:" + UpdateInformation.localVersion);
		Log.d("devtag", "服务器版本:" + UpdateInformation.serverVersion);
		Log.d("devtag", "升级标志:" + UpdateInformation.serverFlag);
		Log.d("devtag", "上次强制升级版本:" + UpdateInformation.lastForce);
		Log.d("devtag", "升级地址:" + UpdateInformation.updateurl);
		Log.d("devtag", "升级内容:" + UpdateInformation.upgradeinfo);
	}

	/**
	 * 检测版本并进行升级
	 */
	public void checkVersion(Context pContext) {
		mContext = pContext;
		// 获得Dialog填充布局
		mLayoutInflater = LayoutInflater.from(pContext);

		mCustomDialogView = mLayoutInflater.inflate(R.layout.custom_update_dialog_layout, null);

		mDialog = new Dialog(pContext, R.style.MyDialog);

		mDialog.setContentView(mCustomDialogView);

		custom_dialog_btn_submit = (Button) mCustomDialogView.findViewById(R.id.custom_dialog_btn_submit);
		custom_dialog_btn_cancel = (Button) mCustomDialogView.findViewById(R.id.custom_dialog_btn_cancel);
		force_dialog_btn_submit = (Button) mCustomDialogView.findViewById(R.id.force_dialog_btn_submit);

		just_btn_bottom_bar_linear = (LinearLayout) mCustomDialogView.findViewById(R.id.just_btn_bottom_bar_linear);
		custom_dialog_bottom_bar_linear = (LinearLayout) mCustomDialogView.findViewById(R.id.custom_dialog_bottom_bar_linear);

		update_info_tv = (TextView) mCustomDialogView.findViewById(R.id.update_info_tv);
		tv_dialog_title = (TextView) mCustomDialogView.findViewById(R.id.tv_dialog_title);
		// Each button gets its own listener instance, but all of them route through the id switch
		// in MyCustomOnClickListener.
		custom_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_btn_cancel.setOnClickListener(new MyCustomOnClickListener());
		force_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());

		// Only a strictly newer server versionCode leads to an update; an equal or older one falls
		// to the else branch.
		if (UpdateInformation.localVersion < UpdateInformation.serverVersion) {
			update(pContext);
		} else {
			Log.d("devtag", "不要升级,清理升级目录!");
			// With no update due, any downloaded APK is removed and the dialog shows only the bar
			// with the single button.
			clearUpateFile(pContext);
			custom_dialog_bottom_bar_linear.setVisibility(View.GONE);
			just_btn_bottom_bar_linear.setVisibility(View.VISIBLE);
			mDialog.show();
		}
	}

	/**
	 * Example: with local 5 and server 8 under flag 1, lastForce 6 gives 5 < 6 and a forced
	 * update, while lastForce 5 gives a normal one. A flag other than 1 or 2 shows no dialog at
	 * all.
	 */
	private void update(Context pContext) {
		// flag=1=正常升级,本地版本在上次强制升级版本之前,强制升级;
		if (UpdateInformation.serverFlag == 1) {
			// 如果本地版本号比最后强制升级版本号还要小，则强制升级
			if (UpdateInformation.localVersion < UpdateInformation.lastForce) {
				Log.d("devtag", "本地版本小于之前强制升级版本号,强制升级");
				forceUpdate(pContext);
			} else { // 正常升级
				Log.d("devtag", "正常升级");
				normalUpdate(pContext);
			}
		}
		// flag=2=强制升级,无论是多少版本都需要强制升级
		else if (UpdateInformation.serverFlag == 2) {
			forceUpdate(pContext);
		}
	}

	private void forceUpdate(Context pContext) {
		tv_dialog_title.setText("版本更新");
		update_info_tv.setText(UpdateInformation.upgradeinfo);
		custom_dialog_bottom_bar_linear.setVisibility(View.VISIBLE);
		just_btn_bottom_bar_linear.setVisibility(View.GONE);
		// This replaces the dismiss-only listener set in checkVersion, so declining a forced
		// update finishes the current activity and ends the process.
		custom_dialog_btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ManagerActivity.getInstance().finishActivity();
				System.exit(0);
			}
		});
		// A forced update leaves only through its buttons: back and outside taps do not close it.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * Uses the same layout as forceUpdate, but cancel keeps its dismiss-only listener and the
	 * dialog stays cancelable, so the user can skip the update.
	 */
	private void normalUpdate(Context pContext) {
		tv_dialog_title.setText("版本更新");
		update_info_tv.setText(UpdateInformation.upgradeinfo);
		custom_dialog_bottom_bar_linear.setVisibility(View.VISIBLE);
		just_btn_bottom_bar_linear.setVisibility(View.GONE);
		mDialog.show();
	}

	private void clearUpateFile(Context pContext) {
		File updateDir = null;
		// The APK is looked for under downloadDir on external storage when that storage is
		// mounted, and otherwise in the app's internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory(), UpdateInformation.downloadDir);
		} else {
			updateDir = pContext.getFilesDir();
		}

		// The file name is the app_name string plus .apk, so an app_name of X gives X.apk.
		File updateFile = new File(updateDir.getPath(), (pContext.getResources().getString(R.string.app_name)) + ".apk");

		if (updateFile.exists()) {
			Log.d("update", "升级包存在，删除升级包");
			updateFile.delete();
		} else {
			Log.d("update", "升级包不存在，不用删除升级包");
		}
	}

	class MyCustomOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_dialog_btn_submit:
				// The isShowing check makes a tap after dismissal do nothing, so each dialog
				// requests at most one service start.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					Intent mIntent = new Intent(mContext, ApkDownService.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.putExtra("apkname", UpdateInformation.appname);
					mIntent.putExtra("apkurl", UpdateInformation.updateurl);
					mContext.startService(mIntent);
				}
				break;
			case R.id.custom_dialog_btn_cancel:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			// The single button shown when no update is due only closes the dialog.
			case R.id.force_dialog_btn_submit:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
}
