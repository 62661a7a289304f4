/*
 * Lists the accounts of a location category; each row shows trimmed name, classification and
 * number, plus a follow button. If a saved preference flag is true, the button copies the account
 * to the clipboard, or its ID if the account is empty. It then starts an external app by package
 * and activity name, or shows a toast if that app is not installed. If the flag is false, the row
 * is saved in currentIndex and a shared confirm dialog opens, whose submit case does the same copy
 * and launch for that row. The dialog's hint image flips the flag on each tap.
 */
package com.torrabex.wdhla.adapter;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import com.torrabex.wdhla.model.LocCategoryModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.PackageUtils;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class LvRightAdapter extends BaseAdapter{
	/**
	 * Row whose follow button last opened the dialog. One dialog serves every row, so the submit
	 * case reads this field.
	 */
	private int currentIndex = 0;
	private SharedPreferencesHelper mSharedPreferencesHelper;
	private Context mContext;
	private ImageLogic mImageLogic;
	private LayoutInflater mLayoutInflater;
	private View mCustomDialogView;
	private List<LocCategoryModel> mLists;
	private Button custom_dialog_btn_submit;
	private Button custom_dialog_btn_cancel;
	private ImageView custom_dialog_img_hint;
	private Dialog mDialog;
	private ClipboardManager clipboard;
	
	
	
	
	/**
     * @return the mLists
     */
    public List<LocCategoryModel> getmLists() {
    	
    	
    	// Returns the same list object the adapter reads, so edits to it change the rows after the
    	// next refresh.
    	return mLists;
    	
    }
    
    
    
    /**
     * @param mLists the mLists to set
     */
    public void setmLists(List<LocCategoryModel> mLists) {
		this.mLists = mLists;
	}
    
    
    

    /**
     * Sets only the context, inflater and clipboard; the dialog, preferences helper and ImageLogic
     * stay null unless the two-argument constructor runs.
     */
    public LvRightAdapter(Context pContext) {
	    super();
	    this.mContext = pContext;
	    mLayoutInflater = LayoutInflater.from(mContext);
	    clipboard = (ClipboardManager) pContext.getSystemService(Context.CLIPBOARD_SERVICE);
    }
    
    

    /**
     * Chains to the one-argument constructor first because the dialog view is inflated with
     * mLayoutInflater, which that constructor sets.
     */
    public LvRightAdapter(Context pContext, ImageLogic pImageLogic) {
	    this(pContext);
	    this.mImageLogic = pImageLogic;
	    mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(ZTTApplication.getInstance());
	    this.mCustomDialogView = mLayoutInflater.inflate(R.layout.custom_dialog_layout, null);
	    mDialog = new Dialog(mContext,R.style.MyDialog);
		mDialog.setContentView(mCustomDialogView);
		custom_dialog_btn_submit = (Button)mCustomDialogView.findViewById(R.id.custom_dialog_btn_submit);
		custom_dialog_btn_cancel = (Button)mCustomDialogView.findViewById(R.id.custom_dialog_btn_cancel);
		custom_dialog_img_hint = (ImageView)mCustomDialogView.findViewById(R.id.custom_dialog_img_hint);
		custom_dialog_btn_submit.setOnClickListener(new MyCustomOnClickListener());
	    custom_dialog_btn_cancel.setOnClickListener(new MyCustomOnClickListener());
	    custom_dialog_img_hint.setOnClickListener(new MyCustomOnClickListener());
    }



	@Override
    public int getCount() {
	    // Zero rows when no list is set, so the list view never asks for a row.
	    return (mLists!=null)?mLists.size():0;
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
    		convertView = mLayoutInflater.inflate(R.layout.lv_right_account_item_layout, null);
    		_Hondler.accountIcon =  (ImageView)convertView.findViewById(R.id.accountIcon);
    		_Hondler.tv_accountName =  (TextView)convertView.findViewById(R.id.tv_accountName);
    		_Hondler.tv_accountClassify =  (TextView)convertView.findViewById(R.id.tv_accountClassify);
    		_Hondler.tv_accountNum =  (TextView)convertView.findViewById(R.id.tv_accountNum);
    		_Hondler.account_btn_focus =  (Button)convertView.findViewById(R.id.account_btn_focus);
    		convertView.setTag(_Hondler);
    	}else{
    		_Hondler = (Hondler)convertView.getTag();
    	}
    	// Decodes the default logo from resources on every bind and passes it to ImageLogic as the
    	// third argument.
    	mImageLogic.display(_Hondler.accountIcon, mLists.get(position).getAccountIcon(),BitmapFactory.decodeResource(ZTTApplication.getInstance().getResources(), R.drawable.default_accont_logo));
		// trim() needs name, classification and number to be non-null; for example, " Tea " is
		// shown as "Tea".
		_Hondler.tv_accountName.setText(mLists.get(position).getAccountName().trim());
		_Hondler.tv_accountClassify.setText(mLists.get(position).getAccountClassify().trim());
		_Hondler.tv_accountNum.setText(mLists.get(position).getAccountNum().trim());
		// Replaced on each bind so a recycled row's button acts on the item at this call's
		// position.
		_Hondler.account_btn_focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)){
					if(PackageUtils.haveInstallApp(mContext, "com.tencent.mm")){
						 Intent mIntent = new Intent();
							String account = mLists.get(position).getAccount();
							// A null or empty account falls back to getAccountId; for example,
							// account "" with ID "42" copies "42". The dialog's submit case uses
							// the same rule.
							if(account!=null&&!account.equals("")){
								clipboard.setText(account);
							}else{
								clipboard.setText(mLists.get(position).getAccountId());
							}
							mIntent.setComponent(new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI")); 
							// FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is
							// not an Activity.
							mIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(mIntent);
					}else{
						Toast.makeText(ZTTApplication.getInstance(), "手机中还没有安装微信,请安装之后再关注。", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Saved before the dialog opens, because its submit case learns the row only
					// through this field.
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
    	Button account_btn_focus;
    }
    
    class MyCustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_dialog_img_hint:
				// Leaves the dialog open and flips the saved flag. True becomes false and shows
				// the unchecked box; false becomes true and shows the checked box. The flag also
				// decides whether later follow presses open the dialog at all.
				if(mSharedPreferencesHelper.getBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS)){
					custom_dialog_img_hint.setImageResource(R.drawable.checkbox_unchecked);
					mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS, false);
				}else{
					custom_dialog_img_hint.setImageResource(R.drawable.checkbox_checked);
					mSharedPreferencesHelper.putBooleanValue(SharedPreferencesTag.IS_REM_FOUCUS, true);
				}
				break;
			// Copies and launches for the row in currentIndex, then closes the dialog whether or
			// not the app was installed.
			case R.id.custom_dialog_btn_submit:
				if(mDialog!= null&&mDialog.isShowing()){
					if(PackageUtils.haveInstallApp(mContext, "com.tencent.mm")){
						Intent mIntent = new Intent();
						String account = mLists.get(currentIndex).getAccount();
						if(account!=null&&!account.equals("")){
							clipboard.setText(account);
						}else{
							clipboard.setText(mLists.get(currentIndex).getAccountId());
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
			// Only closes the dialog; the flag and currentIndex keep their values.
			case R.id.custom_dialog_btn_cancel:
				if(mDialog!= null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				break;
			}
		}
	}

}
