/*
 * Shows a grid of navigation categories built from ten drawable icons and two string arrays of
 * titles and descriptions, and opens NavListActivity for the tapped category. The layout is
 * inflated and set up only on the first onCreateView; later calls return the cached view, so setup
 * is not repeated. All wiring, the click listener included, happens in initValidata, and the other
 * interface methods are empty.
 */
package com.torrabex.wdhla.navfind;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.NavCategoryAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.ui.R;

/**
 * 导航页面
 */
public class NavCategoryFragment extends BaseFragment implements
		DefineView{

	
	private View mView;
	
	private GridView gv_nav_category;
	
	//分类icons
	private int[] mCategoryIcons;
	
	//分类名称
	private String[] mTitleStrs;
	
	//描述信息
	private String[] mDescriptionStrs;
	
	private NavCategoryAdapter mAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Caching mView keeps the grid and its adapter across view recreation instead of
		// rebuilding them.
		if (mView == null) {
			mView = inflater.inflate(R.layout.nav_category_layout,
					container, false);
			initView();
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}
	
	@Override
	public void initView() {
		gv_nav_category=(GridView) mView.findViewById(R.id.gv_nav_category);
	}

	@Override
	public void initValidata() {
		// The adapter receives the three arrays in parallel, so index i of the icons, titles and
		// descriptions describes the same cell.
		mCategoryIcons=new int[]{R.drawable.nav_01,R.drawable.nav_02,R.drawable.nav_03,R.drawable.nav_04,
				R.drawable.nav_05,R.drawable.nav_06,R.drawable.nav_07,R.drawable.nav_08,R.drawable.nav_09,R.drawable.nav_10};
		
		mTitleStrs=ZTTApplication.getInstance().getResources().getStringArray(R.array.array_navCategory);
		mDescriptionStrs=ZTTApplication.getInstance().getResources().getStringArray(R.array.array_navDescription);
        mAdapter=new NavCategoryAdapter(getActivity(), mCategoryIcons, mTitleStrs, mDescriptionStrs);
        gv_nav_category.setAdapter(mAdapter);
		gv_nav_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转到分类列表界面
				Intent mIntent=new Intent(getActivity(), NavListActivity.class);
				// The category is sent as the position in text form; tapping the fourth cell, for
				// example, sends "3", with that cell's title as navTitle.
				mIntent.putExtra("navCategory", String.valueOf(position));
				mIntent.putExtra("navTitle", mTitleStrs[position]);
				getActivity().startActivity(mIntent);
				// Called right after startActivity so the slide animations replace the default
				// transition.
				getActivity().overridePendingTransition(R.anim.move_push_in, R.anim.move_push_out);
			}
		});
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

}
