package com.torrabex.wdhla.adapter;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.async.ImageLoader;
import com.torrabex.wdhla.model.AccRankModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.PackageUtils;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class AccountListAdapter extends BaseAdapter {
	private List<AccRankModel> mLists;
	private LayoutInflater mLayoutInflater;
	private SharedPreferencesHelper mSharedPreferencesHelper;
	private Dialog mDialog;
	private Button custom_dialog_btn_cancel;
	private Button custom_dialog_btn_submit;
	private ImageView custom_dialog_img_hint;
	private View mCustomDialogView;
	private int currentIndex = 0;
	private int mCurrentIndex = 0;
	private Context mContext;
	private Bitmap mBitmap;

	public void setmLists(List<AccRankModel> mLists) {
		this.mLists = mLists;
	}
	
	
	private ClipboardManager clipboard;


	public AccountListAdapter(Context pContext) {

		clipboard = (ClipboardManager) pContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	private ImageLoader  mImageLoader;

	public AccountListAdapter(Context pContext, ImageLogic pImageLogic) {
		this(pContext);
		mContext=pContext;
		mLayoutInflater = LayoutInflater.from(pContext);
		mCustomDialogView = mLayoutInflater
				.inflate(R.layout.custom_dialog_layout, null);
		mSharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(ZTTApplication.getInstance());
		mImageLogic = pImageLogic;

		mDialog = new Dialog(pContext, R.style.MyDialog);
		mDialog.setContentView(mCustomDialogView);
		custom_dialog_btn_submit = (Button) mCustomDialogView
				.findViewById(R.id.custom_dialog_btn_submit);
		custom_dialog_btn_cancel = (Button) mCustomDialogView
				.findViewById(R.id.custom_dialog_btn_cancel);
		custom_dialog_img_hint = (ImageView) mCustomDialogView
				.findViewById(R.id.custom_dialog_img_hint);

		custom_dialog_btn_submit
				.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_btn_cancel
				.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_img_hint
				.setOnClickListener(new MyCustomOnClickListener());
		mBitmap=BitmapFactory.decodeResource(ZTTApplication.getInstance().getResources(), R.drawable.default_accont_logo);
	}
	
	@Override
	public int getCount() {
		return mLists.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Hondler _Hondler;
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
			_Hondler.icon_account_rank = (ImageView) convertView
					.findViewById(R.id.icon_account_rank);
			_Hondler.tv_account_rank = (TextView) convertView
					.findViewById(R.id.tv_account_rank);
			convertView.setTag(_Hondler);
		} else {
			_Hondler = (Hondler) convertView.getTag();
		}
		mCurrentIndex = position + 1;
		Log.d("", "position=" + position);
		mImageLogic.display(_Hondler.accountIcon, mLists.get(position).getAccountIcon(), mBitmap);
		_Hondler.tv_accountName.setText(mLists.get(position).getAccountName());
		_Hondler.tv_accountClassify.setText(mLists.get(position)
				.getAccountClassify());
		_Hondler.tv_accountNum.setText(mLists.get(position).getAccountNum());
		_Hondler.tv_accountContent.setText(mLists.get(position)
				.getAccountContent());

		_Hondler.account_btn_focus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)) {
					currentIndex = position;
					boolean installed = PackageUtils.haveInstallApp(mContext,
							"com.tencent.mm");
					if (installed) {
						Intent mIntent = new Intent();
						String account=mLists.get(currentIndex).getAccount();
						if(account!=null&&!account.equals(""))
						{
							clipboard.setText(account);
						}
						else
						{
						clipboard.setText(mLists.get(currentIndex).getAccountID());
						}
						ComponentName cmp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.LauncherUI");
						mIntent.setComponent(cmp);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(mIntent);
					} else {
						Toast.makeText(ZTTApplication.getInstance(), "手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT).show();
					}
				} else {
					currentIndex = position;
					mDialog.show();
				}
			}
		});

		return convertView;
	}

	private class Hondler {
		ImageView accountIcon;
		TextView tv_accountName;
		TextView tv_accountClassify;
		TextView tv_accountNum;
		TextView tv_accountContent;
		Button account_btn_focus;
		ImageView icon_account_rank;
		TextView tv_account_rank;
	}

	class MyCustomOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_dialog_btn_submit:

				if (mDialog != null && mDialog.isShowing()) {
					boolean installed = PackageUtils.haveInstallApp(mContext,
							"com.tencent.mm");
					if (installed) {
						Intent mIntent = new Intent();
						String account=mLists.get(currentIndex).getAccount();
						if(account!=null&&!account.equals(""))
						{
							clipboard.setText(account);
						}
						else
						{
						clipboard.setText(mLists.get(currentIndex).getAccountID());
						}
						ComponentName cmp = new ComponentName("com.tencent.mm",
								"com.tencent.mm.ui.LauncherUI");
						mIntent.setComponent(cmp);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(mIntent);
					} else {
						Toast.makeText(ZTTApplication.getInstance(), "手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT).show();
					}

					mDialog.dismiss();
				}

				break;
			case R.id.custom_dialog_btn_cancel:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;

			case R.id.custom_dialog_img_hint:
				if (mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)) {
					custom_dialog_img_hint
							.setImageResource(R.drawable.checkbox_unchecked);
					mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS, false);
				} else {
					custom_dialog_img_hint
							.setImageResource(R.drawable.checkbox_checked);
					mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS, true);
				}
				break;
			default:
				break;
			}
		}

	}

	private ImageLogic mImageLogic;
}
