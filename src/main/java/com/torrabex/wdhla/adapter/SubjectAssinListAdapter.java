/*
 * Lists accounts with icon, name, classify, count and content; each row's button copies an account
 * identifier to the clipboard and opens the app with package "com.tencent.mm". If the
 * IS_REM_FOUCUS preference is true, the tap does this at once; otherwise it stores the row index
 * in currentIndex and shows one confirmation dialog, built once in the constructor. The dialog's
 * submit, cancel and checkbox views each get their own MyCustomOnClickListener, which tells them
 * apart by view id. Submit repeats the copy-and-launch for currentIndex, and the checkbox flips
 * the preference that later row taps read.
 */
package com.torrabex.wdhla.adapter;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.ClipboardManager;
import android.util.Log;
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
import com.torrabex.wdhla.model.SubjectAssignModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.PackageUtils;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class SubjectAssinListAdapter extends BaseAdapter {
	private List<SubjectAssignModel> mLists;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private Dialog mDialog;
	private View mCustomDialogView;
	private Button custom_dialog_btn_submit;
	private Button custom_dialog_btn_cancel;
	private ImageView custom_dialog_img_hint;
	/**
	 * Written by the row click just before the dialog shows and read by the submit case; with a
	 * single dialog, only the most recent tap's row is kept.
	 */
	private int currentIndex = 0;
	private int mCurrentIndex = 0;
	private SharedPreferencesHelper mSharedPreferencesHelper;

	/**
	 * The android.text ClipboardManager type, whose setText places plain text on the clipboard.
	 */
	private ClipboardManager clipboard;
	private ImageLogic mImageLogic;
	
	private ImageLoader mImageLoader;

	public void setmLists(List<SubjectAssignModel> mLists) {
		this.mLists = mLists;
	}


	/**
	 * Sets only the clipboard; inflater, dialog, preferences and ImageLogic are assigned in the
	 * two-argument constructor, which getView and the dialog depend on.
	 */
	public SubjectAssinListAdapter(Context pContext) {
		clipboard = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);

	}

	public SubjectAssinListAdapter(Context pContext, ImageLogic pImageLogic) {
		// Chains first so the clipboard is in place before the dialog and its listeners are built.
		this(pContext);
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		// Inflated once with no parent and reused for every show of the dialog.
		mCustomDialogView = mLayoutInflater.inflate(
				R.layout.custom_dialog_layout, null);
		mSharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(ZTTApplication.getInstance());
		mImageLogic = pImageLogic;

		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setContentView(mCustomDialogView);
		custom_dialog_btn_submit = (Button) mCustomDialogView
				.findViewById(R.id.custom_dialog_btn_submit);
		custom_dialog_btn_cancel = (Button) mCustomDialogView
				.findViewById(R.id.custom_dialog_btn_cancel);
		custom_dialog_img_hint = (ImageView) mCustomDialogView
				.findViewById(R.id.custom_dialog_img_hint);
		// Three instances of the same listener class; each onClick picks its branch from the
		// clicked view's id.
		custom_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_btn_cancel.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_img_hint.setOnClickListener(new MyCustomOnClickListener());

	}

	@Override
	public int getCount() {
		// Reads the list size directly, so setmLists must be called before the adapter is
		// attached.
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
	public View getView(final int position, View p_convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (p_convertView == null) {
			mViewHolder = new ViewHolder();
			p_convertView = mLayoutInflater.inflate(
					R.layout.hot_ranking_lv_item, null);
			mViewHolder.accountIcon = (ImageView) p_convertView
					.findViewById(R.id.accountIcon);
			mViewHolder.tv_accountName = (TextView) p_convertView
					.findViewById(R.id.tv_accountName);
			mViewHolder.tv_accountClassify = (TextView) p_convertView
					.findViewById(R.id.tv_accountClassify);
			mViewHolder.tv_accountNum = (TextView) p_convertView
					.findViewById(R.id.tv_accountNum);
			mViewHolder.tv_accountContent = (TextView) p_convertView
					.findViewById(R.id.tv_accountContent);
			mViewHolder.account_btn_focus = (Button) p_convertView
					.findViewById(R.id.account_btn_focus);
			mViewHolder.icon_account_rank = (ImageView) p_convertView
					.findViewById(R.id.icon_account_rank);
			mViewHolder.tv_account_rank = (TextView) p_convertView
					.findViewById(R.id.tv_account_rank);
			p_convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) p_convertView.getTag();
		}

		mCurrentIndex = position + 1;
		Log.d("listtrace", "position=" + position);
		// The default logo is decoded from resources on each bind and handed to ImageLogic with
		// the icon address.
		mImageLogic.display(mViewHolder.accountIcon, mLists.get(position)
				.getAccountIcon(),BitmapFactory.decodeResource(ZTTApplication.getInstance()
						.getResources(), R.drawable.default_accont_logo));
		mViewHolder.tv_accountName.setText(mLists.get(position).getAccountName());
		mViewHolder.tv_accountClassify
				.setText(mLists.get(position).getAccountClassify());
		mViewHolder.tv_accountNum.setText(mLists.get(position).getAccountNum());
		mViewHolder.tv_accountContent.setText(mLists.get(position)
				.getAccountContent());

		// A new listener is set on every bind, capturing the final position, so a recycled button
		// acts on the row it now shows.
		mViewHolder.account_btn_focus
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// "remember" is set: skip the dialog and open WeChat directly
						if(mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)){
							// The app's package must be installed before the intent is built;
							// otherwise only a toast appears.
							if (PackageUtils.haveInstallApp(mContext,
									"com.tencent.mm")) {

								Intent mIntent = new Intent();
								
								String account=mLists.get(position).getAccount();
								// Prefers the account field and falls back to the account ID when
								// it is null or empty, e.g. account "" with ID "abc" copies "abc".
								if(account!=null&&!account.equals("")){
									clipboard.setText(account);
								}else{
									clipboard.setText(mLists.get(position).getAccountID());
								}

								// The explicit component opens that app's launcher activity;
								// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
								// mContext is not an Activity.
								mIntent.setComponent(new ComponentName(
										"com.tencent.mm",
										"com.tencent.mm.ui.LauncherUI"));
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(mIntent);

							} else {
								Toast.makeText(
										ZTTApplication.getInstance(),
										"手机中还没有安装微信,请安装之后再关注。",Toast.LENGTH_SHORT).show();
							}
						}else{
							// The index is stored before the dialog shows, so submit copies from
							// this row and not from the last row bound.
							currentIndex = position;
							mDialog.show();
						}
					}
				});

		return p_convertView;
	}

	private class ViewHolder {
		ImageView accountIcon;
		TextView tv_accountName;
		TextView tv_accountClassify;
		TextView tv_accountNum;
		TextView tv_accountContent;
		Button account_btn_focus;

		ImageView icon_account_rank;
		TextView tv_account_rank;

	}
	
	class MyCustomOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_dialog_btn_submit:
				// Checks isShowing so a tap that arrives after the dialog has closed does nothing.
				if (mDialog != null && mDialog.isShowing()) {
					// copy the account to the clipboard and launch WeChat
					if (PackageUtils.haveInstallApp(mContext,
							"com.tencent.mm")) {

						Intent mIntent = new Intent();
						
						// Indexes the current list, so a list replaced between show and submit is
						// read at the same index in the new data.
						String account=mLists.get(currentIndex).getAccount();
						if(account!=null&&!account.equals("")){
							clipboard.setText(account);
						}else{
							clipboard.setText(mLists.get(currentIndex).getAccountID());
						}

						mIntent.setComponent(new ComponentName(
								"com.tencent.mm",
								"com.tencent.mm.ui.LauncherUI"));
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(mIntent);

					} else {
						Toast.makeText(
								ZTTApplication.getInstance(),
								"手机中还没有安装微信,请安装之后再关注。",
								Toast.LENGTH_SHORT).show();
					}

					// Dismissed whether the launch happened or only the toast was shown.
					mDialog.dismiss();
				}
				break;
			case R.id.custom_dialog_btn_cancel:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case R.id.custom_dialog_img_hint:
				// Flips the stored preference and sets the matching checkbox image; the new value
				// decides whether the next row tap skips the dialog.
				if (mSharedPreferencesHelper
						.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)) {
					custom_dialog_img_hint.setImageResource(R.drawable.checkbox_unchecked);
					mSharedPreferencesHelper.putBooleanValue(
							SharedPreferencesTag.IS_REM_FOUCUS, false);
				} else {
					custom_dialog_img_hint.setImageResource(R.drawable.checkbox_checked);
					mSharedPreferencesHelper.putBooleanValue(
							SharedPreferencesTag.IS_REM_FOUCUS, true);
				}
				break;
			default:
				break;
			}
		}
		
	}
}
