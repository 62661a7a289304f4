/*
 * Shows a grid of navigation shortcuts: eight fixed web entries with bundled icons and titles,
 * then the navigation apps stored in the local database, then one last entry that opens the
 * navigation center. The view is inflated once and kept in mView, and initValidata prepares the
 * database manager, the image loader and the fixed titles and icons. Every onResume re-reads the
 * stored apps, builds a new adapter and click listener, and sets them on the grid, so apps added
 * elsewhere show up on return. The click listener maps each grid position to an activity, and the
 * image loader is paused and resumed along with the fragment.
 */
package com.torrabex.wdhla.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.FindItemAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.html5webviewcore.HTML5WebViewCustomAD;
import com.torrabex.wdhla.navfind.NavAppModel;
import com.torrabex.wdhla.navfind.NavCenterFrameActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class FindFragment extends BaseFragment implements DefineView {

	private GridView gv_find;
	
	private View mView;
	private List<NavAppModel> mLists;
	private FindItemAdapter mAdapter;
	private ZTTDBManager mDBManager;
	private Intent mIntent;
	private int size = 0;
	private int mLength = 0;
	private ImageLogic mImageLogic;
	
	private String[] mTitleStrs;
	private Integer[] mImageIcons;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only on the first call, and later calls return the same view, so
		// the setup steps run once per fragment instance.
		if(mView == null){
			mView = inflater.inflate(R.layout.find_fragment, container, false);
			
			initView();
			
			initValidata();
			
			initListener();
			
			bindData();
			
		}
		
		return mView;
	}

	@Override
	public void initView() {
		gv_find = (GridView) mView.findViewById(R.id.gv_find);

	}

	@Override
	public void initValidata() {
		mDBManager = new ZTTDBManager(getActivity());
		
		mImageLogic = ImageLogic.create(getActivity());
		// Sets a maximum bitmap width and height of 58 and a placeholder drawable on the image
		// loader before the adapter receives it in onResume.
		mImageLogic.configBitmapMaxWidth(58);
		mImageLogic.configBitmapMaxHeight(58);
		mImageLogic.configLoadingImage(R.drawable.default_item_special_logo);
		
        mTitleStrs = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_nav_ishas);   //默认的那些导航
        // The eight icons are listed in the same order as the fixed cases 0 to 7 in the click
        // listener, and the adapter receives them together with the title array.
        mImageIcons = new Integer[]{ R.drawable.ic_ntit, R.drawable.ic_daohang, R.drawable.ic_taobao, R.drawable.ic_tongcheng, 
        							 R.drawable.ic_soufang, R.drawable.ic_58, R.drawable.ic_xinlang, R.drawable.ic_sohu };
       

	}

	@Override
	public void initListener() {


	}

	@Override
	public void bindData() {


	}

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
	
    @Override
    public void onResume() {
        // mImageLogic is created only in initValidata, so the null check covers a resume before
        // that has run.
        if (mImageLogic != null) {
            mImageLogic.onResume();
        }
    	super.onResume();
    	
	    MobclickAgent.onPageStart("MainScreen");
	    
	    Log.d("devtag", "findFragment onResume...");
	    
        // The apps are re-read on each resume rather than once in onCreateView.
        mLists = mDBManager.getNavApps();

        // A null result counts as zero stored apps, so mLength is still at least 9.
        if(mLists != null && mLists.size() >= 0){
        	size = mLists.size();
        }else{
        	size = 0;
        }

        // A new adapter is built on each resume, and the icons, titles and image loader from
        // initValidata are passed to it.
        mAdapter = new FindItemAdapter(getActivity(), mImageIcons, mTitleStrs, mImageLogic);
        
        mAdapter.setLists(mLists);
        
        // 8 fixed entries, the stored navigation apps, then the "more" entry
        mLength = size + 9;
        mAdapter.setmLength(mLength);
        gv_find.setAdapter(mAdapter);
		// The listener is replaced on each resume, and it reads mLength and mLists from the fields
		// at click time, so it always uses the latest load.
		gv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			    // Positions 0 to 7 each open the web view activity with a fixed address in
			    // "ad_url" and a display title in "category".
			    if (position == 0) {
			    	mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
			    	mIntent.putExtra("ad_url", "http://m.portal.example");
			    	mIntent.putExtra("category", "示例门户网");
			    	getActivity().startActivity(mIntent);
			       	getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else if (position == 1) {
	        	   mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
	        	   mIntent.putExtra("ad_url", "http://m.hao123.com");
	        	   mIntent.putExtra("category", "网址导航");
	        	   getActivity().startActivity(mIntent);
	        	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else if (position == 2) {
	        	   mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
	        	   mIntent.putExtra("ad_url", "http://m.taobao.com");
	        	   mIntent.putExtra("category", "淘宝网");
	        	   getActivity().startActivity(mIntent);
	           	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else if (position == 3) {
	        	   mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
	        	   mIntent.putExtra("ad_url", "http://touch.17u.cn");
	        	   mIntent.putExtra("category", "同城旅游");
	        	   getActivity().startActivity(mIntent);
	           	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else if (position == 4) {
	        	   mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
	        	   mIntent.putExtra("ad_url", "http://m.soufun.com");
	        	   mIntent.putExtra("category", "搜房网");
	        	   getActivity().startActivity(mIntent);
	          	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else if (position == 5) {
	        	   mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
	        	   mIntent.putExtra("ad_url", "http://m.58.com");
	        	   mIntent.putExtra("category", "58同城");
	        	   getActivity().startActivity(mIntent);
	        	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else if (position == 6) {
	        	   mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
	        	   mIntent.putExtra("ad_url", "http://sina.cn");
	        	   mIntent.putExtra("category", "新浪网");
	        	   getActivity().startActivity(mIntent);
	        	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else if (position == 7) {
	        	   mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
	        	   mIntent.putExtra("ad_url", "http://m.sohu.com");
	        	   mIntent.putExtra("category", "搜狐网");
	        	   getActivity().startActivity(mIntent);
	        	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else if(position == (mLength-1)){
	        	   mIntent = new Intent(getActivity(), NavCenterFrameActivity.class);
	        	   getActivity().startActivity(mIntent);
	        	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           } else {
	        	   // What remains are the stored apps at positions 8 to mLength-2. With 3 apps,
	        	   // mLength is 12, positions 8 to 10 map to mLists indexes 0 to 2, and 11 was
	        	   // caught above.
	        	   mIntent = new Intent(getActivity(), HTML5WebViewCustomAD.class);
	        	   mIntent.putExtra("ad_url", mLists.get(position-8).getNavUrl());
	        	   mIntent.putExtra("category", mLists.get(position-8).getNavName());
	        	   getActivity().startActivity(mIntent);
	        	   getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
	           }

			}
		});
    }
    

    @Override
    public void onPause() {
        if (mImageLogic != null) {
            mImageLogic.onPause();
        }
    	super.onPause();
    	// Ends the "MainScreen" page started in onResume, so the start and end calls stay paired.
    	MobclickAgent.onPageEnd("MainScreen");
    	Log.d("devtag", "findFragment onPause...");
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	
    	// Only logs the visibility change; nothing is loaded or released here.
    	if(isVisibleToUser){
    		Log.d("devtag", "FindFragment  即将可见");
    	}else{
    		Log.d("devtag", "FindFragment  即将不可见");
    	}
    }

}
