/*
 * Lists NewAccountModel entries with icon, name, classify, number and content text plus a focus
 * button, and builds one confirm dialog shared by all rows. A focus click reads the IS_REM_FOUCUS
 * preference. When it is true, the entry's account is copied to the clipboard and the external
 * app's launcher activity starts at once. When it is false, the row is stored in currentIndex and
 * the dialog is shown; its submit button then does the same copy and launch for the stored row.
 * The dialog's hint image toggles that preference, so ticking it makes later clicks skip the
 * dialog. setmLists must be called before rows are bound or clicked.
 */
package com.torrabex.wdhla.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.torrabex.wdhla.model.NewAccountModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.PackageUtils;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class NewAccountAdapter extends BaseAdapter{
	private List<NewAccountModel> mLists;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private Activity mActivity;
	private View mCustomDialogView;
	private Dialog mDialog;
	/**
	 * This is the deprecated android.text ClipboardManager, which is why the constructor
	 * suppresses deprecation warnings.
	 */
	private ClipboardManager clipboard; 
	private Button custom_dialog_btn_submit,custom_dialog_btn_cancel;
	private Bitmap mBitmap;
	private ImageLogic mImageLogic;
	private SharedPreferencesHelper mSharedPreferencesHelper;
	private ImageView custom_dialog_img_hint;
	private ImageLoader mImageLoader;
	/**
	 * Holds the row picked by the focus click that opened the dialog. The submit handler reads it,
	 * because the shared dialog has no other link to a row.
	 */
	private int currentIndex = 0;
	
	@SuppressWarnings("deprecation")
	public NewAccountAdapter(Context pContext) {
		clipboard = (ClipboardManager)pContext.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	public void setmLists(List<NewAccountModel> mLists) {
		this.mLists = mLists;
	}

	public NewAccountAdapter(Context pContext,Activity pActivity,ImageLogic pImageLogic) {
		this(pContext);
		this.mContext = pContext;
		this.mActivity = pActivity;
		mLayoutInflater = LayoutInflater.from(mContext);
		// The dialog view is inflated once here and reused for every row. Its three click targets
		// share MyCustomOnClickListener, which tells them apart by view id.
		mCustomDialogView = mLayoutInflater.inflate(R.layout.custom_dialog_layout, null);
		mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());
		mImageLogic = pImageLogic;
		mDialog = new Dialog(mContext,R.style.MyDialog);
		mDialog.setContentView(mCustomDialogView);
		custom_dialog_btn_submit = (Button)mCustomDialogView.findViewById(R.id.custom_dialog_btn_submit);
		custom_dialog_btn_cancel = (Button)mCustomDialogView.findViewById(R.id.custom_dialog_btn_cancel);
		custom_dialog_img_hint = (ImageView)mCustomDialogView.findViewById(R.id.custom_dialog_img_hint);
		custom_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_btn_cancel.setOnClickListener(new MyCustomOnClickListener());
		custom_dialog_img_hint.setOnClickListener(new MyCustomOnClickListener());
		// The default logo is decoded once and passed to every icon display call.
		mBitmap = BitmapFactory.decodeResource(ZTTApplication.getInstance().getResources(),R.drawable.default_accont_logo);
	}
	
	class MyCustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_dialog_img_hint:
				// Flips the stored flag and the checkbox image together, so after each click the
				// image matches the value just written.
				if (mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)) {
					custom_dialog_img_hint.setImageResource(R.drawable.checkbox_unchecked);
					mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS, false);
				}else {
					custom_dialog_img_hint.setImageResource(R.drawable.checkbox_checked);
					mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS, true);
				}
				break;
			case R.id.custom_dialog_btn_submit:
				// Acts only while the dialog is showing, which means currentIndex was set by the
				// click that opened it.
				if (mDialog!=null && mDialog.isShowing()) {
					if (PackageUtils.haveInstallApp(mContext, "com.tencent.mm")) {
						Intent mIntent = new Intent();
						String account = mLists.get(currentIndex).getAccount();
						// An empty or null account falls back to the account ID, so the ID is
						// copied when no account is set.
						if (account!=null && !account.equals("")) {
							clipboard.setText(account);
						}else {
							clipboard.setText(mLists.get(currentIndex).getAccountID());
						}
						ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");      
						mIntent.setComponent(cmp);       
						// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that may
						// not be an Activity.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       
						mContext.startActivity(mIntent); 
					} else {
						// If the app is not installed, nothing is copied and a toast is shown; the
						// dialog is still dismissed below.
						Toast.makeText(ZTTApplication.getInstance(), "手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT).show();
					}
					mDialog.dismiss();
				}
				break;
			case R.id.custom_dialog_btn_cancel:
				if (mDialog!=null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public int getCount() {
		return this.mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hondler _Hondler = null;
		if (convertView==null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.hot_ranking_lv_item, null);
			_Hondler.accountIcon = (ImageView)convertView.findViewById(R.id.accountIcon);
			_Hondler.tv_accountName = (TextView)convertView.findViewById(R.id.tv_accountName);
			_Hondler.tv_accountClassify = (TextView)convertView.findViewById(R.id.tv_accountClassify);
			_Hondler.tv_accountNum = (TextView)convertView.findViewById(R.id.tv_accountNum);
			_Hondler.tv_accountContent = (TextView)convertView.findViewById(R.id.tv_accountContent);
			_Hondler.account_btn_focus = (Button)convertView.findViewById(R.id.account_btn_focus);
			convertView.setTag(_Hondler);
		}else {
			_Hondler = (Hondler)convertView.getTag();
		}
		mImageLogic.display(_Hondler.accountIcon, mLists.get(position).getAccountIcon(), mBitmap);
		_Hondler.tv_accountName.setText(mLists.get(position).getAccountName());
		_Hondler.tv_accountClassify.setText(mLists.get(position).getAccountClassify());
		_Hondler.tv_accountNum.setText(mLists.get(position).getAccountNum());
		_Hondler.tv_accountContent.setText(mLists.get(position).getAccountContent());
		
		// A new listener is attached on each bind and captures this row's position, so a recycled
		// button acts on its current row.
		_Hondler.account_btn_focus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)) {
					if (PackageUtils.haveInstallApp(mContext, "com.tencent.mm")) {
						Intent mIntent = new Intent();
						String account = mLists.get(position).getAccount();
						if (account!=null && !account.equals("")) {
							clipboard.setText(account);
						}else {
							clipboard.setText(mLists.get(position).getAccountID());
						}
						ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");      
						mIntent.setComponent(cmp);       
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       
						mContext.startActivity(mIntent); 
					} else {
						Toast.makeText(ZTTApplication.getInstance(), "手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT).show();
					}
				}else {
					// Stores the row before showing the dialog, because the submit handler reads
					// currentIndex instead of a position.
					currentIndex = position;
					mDialog.show();
				}
			}
		});
		return convertView;
	}

	private class Hondler{
		ImageView accountIcon;
		TextView tv_accountName,tv_accountClassify,tv_accountNum,tv_accountContent;
		Button account_btn_focus;
	}
}
