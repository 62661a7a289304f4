/*
 * Shows account rows in one of two modes chosen by isMySub, using a single layout in which one
 * section is shown and the other hidden. In both modes getView asks ZTTDBManager, by account name,
 * whether the account is stored, and uses the answer to pick the button background. The button's
 * click handler asks the database again at click time and reports to SubAccAddListener with a
 * flag, the row position and the current mode. The list, mode and listener are set through setters
 * before rows are drawn or tapped. The ImageLogic from the two-argument constructor is used only
 * in the non-"my" mode.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.fragment.SubAccAddListener;
import com.torrabex.wdhla.model.SubAccClassifyModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class SubAccClassifyAdapter extends BaseAdapter{
	private List<SubAccClassifyModel> mLists;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Defaults to false, so the browse section with icon, classify and count is shown unless
	 * setMySub(true) is called.
	 */
	private boolean isMySub = false;
	private ImageLogic mImageLogic;
	private ZTTDBManager mDBManager;
	
	/**
	 * Both click handlers call this directly, so it must be set before any button can be tapped.
	 */
	private SubAccAddListener mAddListener;
	
	public boolean isMySub() {
		return isMySub;
	}

	public void setMySub(boolean isMySub) {
		this.isMySub = isMySub;
	}

	
	public SubAccAddListener getAddListener() {
		return mAddListener;
	}

	public void setAddListener(SubAccAddListener mAddListener) {
		this.mAddListener = mAddListener;
	}

	public List<SubAccClassifyModel> getmLists() {
		return mLists;
	}

	public void setmLists(List<SubAccClassifyModel> mLists) {
		this.mLists = mLists;
	}

	public SubAccClassifyAdapter(Context pContext){
		mContext =  pContext ;
		mLayoutInflater = LayoutInflater.from(mContext);
		// One database manager per adapter; getView and every click query it, so each bind and
		// each tap reads the stored state.
		mDBManager = new ZTTDBManager(mContext);
	}
	
	/**
	 * Chains to the one-argument constructor first; only the non-"my" branch of getView uses
	 * mImageLogic, so that mode needs this constructor.
	 */
	public SubAccClassifyAdapter(Context pContext ,ImageLogic pImageLogic){
		this(pContext);
		mImageLogic = pImageLogic;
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
	public View getView(final int position, View pConvertView, ViewGroup pParent) {
		ViewHolder mViewHolder = null;
		if(pConvertView == null){
			mViewHolder = new ViewHolder();
			// One layout holds both sections; getView toggles their visibility instead of
			// inflating a different layout per mode.
			pConvertView = mLayoutInflater.inflate(R.layout.lv_right_sub_item_layout, null);
			mViewHolder.relative_subed = (RelativeLayout) pConvertView.findViewById(R.id.relative_subed);
			mViewHolder.tv_subed_account = (TextView) pConvertView.findViewById(R.id.tv_subed_account);
			mViewHolder.btn_account_subed = (Button) pConvertView.findViewById(R.id.btn_account_subed);
			mViewHolder.relative_sub = (RelativeLayout) pConvertView.findViewById(R.id.relative_sub);
			mViewHolder.accountIcon = (ImageView) pConvertView.findViewById(R.id.accountIcon);
			mViewHolder.tv_accountName =  (TextView) pConvertView.findViewById(R.id.tv_accountName);
			mViewHolder.tv_classify = (TextView) pConvertView.findViewById(R.id.tv_classify);
			
			mViewHolder.tv_accountNum = (TextView) pConvertView.findViewById(R.id.tv_accountNum);
			mViewHolder.btn_account_sub = (Button) pConvertView.findViewById(R.id.btn_account_sub);
			mViewHolder.linear_accountNum_classify=(LinearLayout) pConvertView.findViewById(R.id.linear_accountNum_classify);
			pConvertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) pConvertView.getTag();
		}
		
		//如果加载的是我的订阅
		if(isMySub == true){
			// Both sections get an explicit visibility on every bind, because a recycled view may
			// last have been shown in the other mode.
			mViewHolder.relative_subed.setVisibility(View.VISIBLE);
			mViewHolder.relative_sub.setVisibility(View.GONE);
			mViewHolder.tv_subed_account.setText(mLists.get(position).getAccountName());
			// Forced entries hide the button and get no new listener, so a tap on that row has
			// nothing to act on.
			if(mLists.get(position).isForce()){
				mViewHolder.btn_account_subed.setVisibility(View.GONE);
			}else{
				mViewHolder.btn_account_subed.setVisibility(View.VISIBLE);
				// A true result, meaning the account name is found in the database, picks the
				// delete-style background; false picks the subscribe-style one.
				if(mDBManager.querySubArticleByAcc(mLists.get(position).getAccountName())){
					mViewHolder.btn_account_subed.setBackgroundResource(R.drawable.btn_account_sub_delete_selector);
				}else{
					mViewHolder.btn_account_subed.setBackgroundResource(R.drawable.btn_account_sub_selector);
				}
				
				// A fresh listener is set on each bind and captures the final position, so a
				// recycled button always reports the row it now shows.
				mViewHolder.btn_account_subed.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The database is asked again here rather than reusing the bind-time
						// answer, so the flag matches the state at the moment of the tap.
						if(!mDBManager.querySubArticleByAcc(mLists.get(position).getAccountName())){
							//还未订阅
							Log.d("listtrace","还未订阅..");
							// The flag is true when the query returned false and false when it
							// returned true; the listener gets the position and mode alongside.
							mAddListener.addSubAcc(true,position,isMySub);
						}else{
							//已经订阅
							Log.d("listtrace","已经订阅");
							mAddListener.addSubAcc(false,position,isMySub);
						}
					}
					
				});
			}
		}else{
			mViewHolder.relative_subed.setVisibility(View.GONE);
			mViewHolder.relative_sub.setVisibility(View.VISIBLE);
			// Unlike the "my" branch, this call passes no default bitmap, only the icon address.
			mImageLogic.display(mViewHolder.accountIcon, mLists.get(position)
					.getAccountIcon());
			
			mViewHolder.tv_accountName.setText(mLists.get(position).getAccountName());
			mViewHolder.tv_classify.setText(mLists.get(position).getClassify());
			mViewHolder.tv_accountNum.setText(mLists.get(position).getAccountNum());
			// Same lookup as in the "my" branch, applied to btn_account_sub, which sits in the
			// other section.
			if(mDBManager.querySubArticleByAcc(mLists.get(position).getAccountName())){
				mViewHolder.btn_account_sub.setBackgroundResource(R.drawable.btn_account_sub_delete_selector);
			}else{
				mViewHolder.btn_account_sub.setBackgroundResource(R.drawable.btn_account_sub_selector);
			}
			
			mViewHolder.btn_account_sub.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!mDBManager.querySubArticleByAcc(mLists.get(position).getAccountName())){
						//还未订阅
						Log.d("listtrace","还未订阅..");
						mAddListener.addSubAcc(true,position, isMySub);
					}else{
						//已经订阅
						Log.d("listtrace","已经订阅");
						mAddListener.addSubAcc(false, position,isMySub);
					}
				}
				
			});
		}
		
		return pConvertView;
	}
	
	/**
	 * Holds the views of both sections, since a single inflated row may be bound in either mode
	 * over its lifetime.
	 */
	private class ViewHolder{
		ImageView accountIcon;
		TextView tv_accountName;
		TextView tv_classify;
		TextView tv_accountNum;
		LinearLayout linear_accountNum_classify;
		Button btn_account_subed;
		TextView tv_subed_account;
		RelativeLayout relative_subed;
		RelativeLayout relative_sub;
		Button btn_account_sub;
	}

}
