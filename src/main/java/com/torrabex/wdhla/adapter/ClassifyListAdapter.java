/*
 * Binds account rows that show an icon, name, category, count and description, each with a follow
 * button. A tap on the button copies the account's handle to the clipboard and launches an
 * external app. It copies the account, or the account ID when the account is empty, and the app is
 * checked by package name. Before the shared preference IS_REM_FOUCUS is true, the tap shows a
 * confirm dialog first. The row's position is stored in currentIndex, so the dialog's submit
 * handler knows which row to act on. A tap on the dialog's hint image stores that flag as true, so
 * later taps skip the dialog.
 */
package com.torrabex.wdhla.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.async.ImageLoader;
import com.torrabex.wdhla.model.ClassifyListModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.PackageUtils;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * ClassifyListAdapter
 * 
 * @ClassName: ClassifyListAdapter
 * @Description: 账号分类-账号列表适配器
 * 
 */
public class ClassifyListAdapter extends BaseAdapter {

	private Context mContext;// 上下文对象
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;// LayoutInflate布局转换类
	private List<ClassifyListModel> mLists;// 列表适配器渲染资源
	private ImageLoader mImageLoader;// 自定义图片加载器
	private ImageLogic mImageLogic;// ImageLogic对象
	/**
	 * The android.text ClipboardManager, used only through setText with plain text.
	 */
	private ClipboardManager clipboard;
	private SharedPreferencesHelper mSharedPreferencesHelper;
	private Dialog mDialog;// 自定义Diglog对象
	private View mCustomDialogView;
	private ImageView custom_dialog_img_hint;// Diglog中复选框控件对象
	private Button custom_dialog_btn_submit;// Diglog中确认按钮控件对象
	private Button custom_dialog_btn_cancel;// Diglog中取消按钮控件对象
	/**
	 * Written by a row's button listener just before the dialog opens and read by the submit
	 * handler. With one shared dialog, it always holds the row tapped last.
	 */
	private int currentIndex = 0;// Diglog中当前关注控件对应的索引

	/**
	 * On its own this sets only the inflater and clipboard. getView and the dialog handlers rely
	 * on fields that only the three-argument constructor sets.
	 */
	public ClassifyListAdapter(Context pContext) {

		mLayoutInflater = LayoutInflater.from(pContext);
		clipboard = (ClipboardManager) pContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public void setmLists(List<ClassifyListModel> pLists) {

		this.mLists = pLists;
	}

	public ClassifyListAdapter(Context pContext, Activity pActivity,
			ImageLogic pImageLogic) {
		this(pContext);
		this.mContext = pContext;
		this.mActivity = pActivity;
		// The dialog and its view are built once per adapter and reused for every row.
		mCustomDialogView = mLayoutInflater.inflate(R.layout.custom_dialog_layout, null);// 初始化自定义Dialog
		this.mImageLogic = pImageLogic;
		mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());

		/**
		 * 初始化Diglog
		 */
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(mCustomDialogView);
		custom_dialog_btn_submit = (Button) mCustomDialogView.findViewById(R.id.custom_dialog_btn_submit);
		custom_dialog_btn_cancel = (Button) mCustomDialogView.findViewById(R.id.custom_dialog_btn_cancel);
		custom_dialog_img_hint = (ImageView) mCustomDialogView.findViewById(R.id.custom_dialog_img_hint);
		// The same listener class serves all three dialog views and switches on the clicked view's
		// id.
		custom_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_btn_cancel.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_img_hint.setOnClickListener(new MyCustomOnClickListener());
	}

	@Override
	public int getCount() {

		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Hondler _Hondler;
		if (convertView == null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.hot_ranking_lv_item,
					null);
			_Hondler.accountIcon = (ImageView) convertView
					.findViewById(R.id.accountIcon);
			_Hondler.tv_accountName = (TextView) convertView
					.findViewById(R.id.tv_accountName);
			_Hondler.tv_accountClassify = (TextView) convertView
					.findViewById(R.id.tv_accountClassify);
			_Hondler.tv_accountNum = (TextView) convertView
					.findViewById(R.id.tv_accountNum);
			_Hondler.tv_accountContent = (TextView) convertView
					.findViewById(R.id.tv_accountContent);
			_Hondler.account_btn_focus = (Button) convertView
					.findViewById(R.id.account_btn_focus);
			convertView.setTag(_Hondler);
		} else {
			_Hondler = (Hondler) convertView.getTag();
		}
		/*** ImageLogic 自定义图片加载器懒加载图片 */
		mImageLogic.display(_Hondler.accountIcon, mLists.get(position)
				.getAccountIcon());
		_Hondler.tv_accountName
				.setText(mLists.get(position).getAccountName());
		_Hondler.tv_accountClassify.setText(mLists.get(position)
				.getAccountClassify());
		_Hondler.tv_accountNum.setText(mLists.get(position).getAccountNum());
		_Hondler.tv_accountContent.setText(mLists.get(position)
				.getAccountContent());

		// The listener is replaced on every bind so that a recycled button acts on the current
		// row's position, not the row it was first created for.
		_Hondler.account_btn_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the flag is true, the tap launches directly. Otherwise it goes through the
				// dialog.
				if(mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)){
					if (PackageUtils.haveInstallApp(mContext,
							"com.tencent.mm")) {
						Intent mIntent = new Intent();
						String account=mLists.get(position).getAccount();
						// Prefers the account and falls back to the account ID when the account is
						// null or "". For example, an account of "" copies the ID instead.
						if (account!=null&&!account.equals("")) {
							clipboard.setText(account);
						} else {
							clipboard.setText(mLists.get(position).getAccountID());
						}
						ComponentName _ComponentName = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
						mIntent.setComponent(_ComponentName);
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
						// an Activity.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The ComponentName targets one launcher activity explicitly. The copied
						// text stays on the clipboard for use there.
						mContext.startActivity(mIntent);
					} else {
						Toast.makeText(ZTTApplication.getInstance(),
								"手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT)
								.show();
					}
				}else{
					// Stores the position for the submit handler before the dialog opens.
					currentIndex=position;
					mDialog.show();
				}
				
			}
		});

		return convertView;
	}

	private class Hondler {

		/*** 账号图标 */
		ImageView accountIcon;
		/*** 账号名称 */
		TextView tv_accountName;
		/*** 账号分类 */
		TextView tv_accountClassify;
		/*** 账号关注人数 */
		TextView tv_accountNum;
		/*** 账号简介 */
		TextView tv_accountContent;
		/*** 关注按钮 */
		Button account_btn_focus;
	}
	
	class MyCustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.custom_dialog_img_hint:
				// Dismisses the dialog, shows the box as checked and persists the flag as true, so
				// later taps on any row launch directly.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					custom_dialog_img_hint.setImageResource(R.drawable.checkbox_checked);
					mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS,true);
				}
				break;	
			case R.id.custom_dialog_btn_submit:
				// The isShowing guard makes submit act only while the dialog is open.
				if (mDialog != null && mDialog.isShowing()) {
					if (PackageUtils.haveInstallApp(mContext,
							"com.tencent.mm")) {
						Intent mIntent = new Intent();
						// Reads the row stored in currentIndex, since this handler has no position
						// of its own.
						String account=mLists.get(currentIndex).getAccount();
						if (account!=null&&!account.equals("")) {
							clipboard.setText(account);
						} else {
							clipboard.setText(mLists.get(currentIndex).getAccountID());
						}
						ComponentName _ComponentName = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
						mIntent.setComponent(_ComponentName);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(mIntent);
					} else {
						Toast.makeText(ZTTApplication.getInstance(),
								"手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT)
								.show();
					}
					// Dismisses after either outcome, launched or toast.
					mDialog.dismiss();
				}
				break;
			case R.id.custom_dialog_btn_cancel:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			}
		}
	}
}
