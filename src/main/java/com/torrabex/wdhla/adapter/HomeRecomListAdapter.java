/*
 * Shows recommended accounts in a list, with a follow button on each row. If a saved preference
 * flag is already set, pressing the button copies the account to the clipboard, or the account ID
 * when the account is empty. It then starts an external app by package and activity name, or shows
 * a toast when that app is not installed. If the flag is not set, the row position is stored in
 * currentIndex and a shared confirm dialog opens. The dialog's listener reads currentIndex to do
 * the same copy and launch. Tapping the dialog's hint image sets the flag, so later presses skip
 * the dialog.
 */
package com.torrabex.wdhla.adapter;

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
import com.torrabex.wdhla.model.RemcommendAccountModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.PackageUtils;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class HomeRecomListAdapter extends BaseAdapter{
	/**
	 * Position of the row whose button last opened the dialog. One dialog serves all rows, so the
	 * submit case reads this field.
	 */
	private int currentIndex = 0;
	private SharedPreferencesHelper mSharedPreferencesHelper;
	private Context mContext;
	private ImageLogic mImageLogic;
	private LayoutInflater mLayoutInflater;
	private View mCustomDialogView;
	private List<RemcommendAccountModel> mLists;
	private Button custom_dialog_btn_submit;
	private Button custom_dialog_btn_cancel;
	private ImageView custom_dialog_img_hint;
	private Dialog mDialog;
	/**
	 * The android.text clipboard API, used here only through setText with plain strings.
	 */
	private ClipboardManager clipboard;
	private ImageLoader mImageLoader;
    /**
     * Decoded once in the constructor and reused for every row's icon call.
     */
    private Bitmap mBitmap;
	
	

    public void setmLists(List<RemcommendAccountModel> pmLists) {
		this.mLists = pmLists;
	}

    /**
     * Used alone, this constructor leaves mContext, the dialog, the preferences helper and
     * ImageLogic null, so getView and the button handlers need the two-argument constructor.
     */
    public HomeRecomListAdapter(Context pContext) {
	    super();
	    mLayoutInflater = LayoutInflater.from(pContext);
		clipboard = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
		
    }
    
    

    /**
     * Builds one dialog for the whole adapter and binds the same listener class to its three
     * views; the listener tells them apart by view id.
     */
    public HomeRecomListAdapter(Context pContext, ImageLogic pImageLogic) {
	    this(pContext);
	    this.mContext = pContext;
		this.mCustomDialogView = mLayoutInflater.inflate(R.layout.custom_dialog_layout, null);
		this.mImageLogic = pImageLogic;
		mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());
		mDialog = new Dialog(mContext,R.style.MyDialog);
		mDialog.setContentView(mCustomDialogView);
		custom_dialog_btn_submit = (Button)mCustomDialogView.findViewById(R.id.custom_dialog_btn_submit);
		custom_dialog_btn_cancel = (Button)mCustomDialogView.findViewById(R.id.custom_dialog_btn_cancel);
		custom_dialog_img_hint = (ImageView)mCustomDialogView.findViewById(R.id.custom_dialog_img_hint);
		custom_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());
	    custom_dialog_btn_cancel.setOnClickListener(new MyCustomOnClickListener());
	    custom_dialog_img_hint.setOnClickListener(new MyCustomOnClickListener());
	    mBitmap = BitmapFactory.decodeResource(ZTTApplication.getInstance().getResources(), R.drawable.default_accont_logo);
	    
	    
    }

    @Override
    public int getCount() {
	    return (mLists != null)?mLists.size():0;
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
    	Hondler _Hondler;
    	if(convertView == null){
    		_Hondler = new Hondler();
    		convertView = mLayoutInflater.inflate(R.layout.hot_ranking_lv_item, null);
    		_Hondler.accountIcon =  (ImageView)convertView.findViewById(R.id.accountIcon);
    		_Hondler.tv_accountName =  (TextView)convertView.findViewById(R.id.tv_accountName);
    		_Hondler.tv_accountClassify =  (TextView)convertView.findViewById(R.id.tv_accountClassify);
    		_Hondler.tv_accountNum =  (TextView)convertView.findViewById(R.id.tv_accountNum);
    		_Hondler.tv_accountContent =  (TextView)convertView.findViewById(R.id.tv_accountContent);
    		_Hondler.account_btn_focus =  (Button)convertView.findViewById(R.id.account_btn_focus);
    		convertView.setTag(_Hondler);
    	}else{
    		_Hondler = (Hondler)convertView.getTag();
    	}
		// Passes the bitmap decoded once in the constructor, so no new bitmap is decoded per row.
		mImageLogic.display(_Hondler.accountIcon, mLists.get(position).getAccountIcon(),mBitmap);
		
		_Hondler.tv_accountName.setText(mLists.get(position).getAccountName());
		_Hondler.tv_accountClassify.setText(mLists.get(position).getAccountClassify());
		_Hondler.tv_accountNum.setText(mLists.get(position).getAccountNum());
		_Hondler.tv_accountContent.setText(mLists.get(position).getAccountContent());
	
		// A new listener is set on every bind, replacing the one from the row's previous item. It
		// captures this call's position, so a press acts on the item now shown.
		_Hondler.account_btn_focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)){
					if(PackageUtils.haveInstallApp(mContext, "com.tencent.mm")){
				 		Intent mIntent = new Intent();
						String account = mLists.get(position).getAccount();
						// A null or empty account falls back to the account ID; for example,
						// account "" with ID "123" copies "123".
						if(account!=null&&!account.equals("")){
							clipboard.setText(account);
						}else{
							clipboard.setText(mLists.get(position).getAccountID());
						}
						mIntent.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI")); 
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
						// an Activity.
						mIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(mIntent);
					}else{
						Toast.makeText(ZTTApplication.getInstance(), "手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Stored before the dialog is shown, because the dialog's submit case has no
					// other way to know which row was pressed.
					currentIndex = position;
					mDialog.show();
				}
			
			}
		});
		
		return convertView;
    }

    private class Hondler{
    	ImageView accountIcon;
    	TextView tv_accountName;
    	TextView tv_accountClassify;
    	TextView tv_accountNum;
    	TextView tv_accountContent;
    	Button account_btn_focus;
    	
    }
    
    class MyCustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Acts only while the dialog is showing. It closes the dialog, shows the checked box
			// and saves the flag as true, so the next follow press goes straight to the launch
			// path. This press itself copies nothing and launches nothing.
			case R.id.custom_dialog_img_hint:
				if(mDialog!= null&&mDialog.isShowing()){
					mDialog.dismiss();
					custom_dialog_img_hint.setImageResource(R.drawable.checkbox_checked);
					mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS, true);
				}
				break;
			// Repeats the row button's copy-and-launch for the row saved in currentIndex, then
			// closes the dialog whether or not the app was found.
			case R.id.custom_dialog_btn_submit:
				if(mDialog!= null&&mDialog.isShowing()){
					if(PackageUtils.haveInstallApp(mContext, "com.tencent.mm")){
						 Intent mIntent = new Intent();
							String account = mLists.get(currentIndex).getAccount();
							if(account!=null&&!account.equals("")){
								clipboard.setText(account);
							}else{
								clipboard.setText(mLists.get(currentIndex).getAccountID());
							}
							mIntent.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI")); 
							mIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(mIntent);
					}else{
						Toast.makeText(ZTTApplication.getInstance(), "手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT).show();
					}
					mDialog.dismiss();
				}
				break;
			// Cancel only closes the dialog; currentIndex keeps its value until the next press
			// overwrites it.
			case R.id.custom_dialog_btn_cancel:
				if(mDialog!= null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			}
		}
	}
    
}
