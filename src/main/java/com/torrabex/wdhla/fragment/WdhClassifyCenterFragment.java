/*
 * Hosts two category pages in a ViewPager with a tab label for each, and keeps labels and pages in
 * step both ways. A label tap moves the pager to that label's index, and every page change
 * recolors both labels in onPageSelected. The child fragments are built in initViewPager and
 * handed to a FixedPagerAdapter on the child fragment manager, so they belong to this fragment
 * rather than to the activity.
 */
package com.torrabex.wdhla.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.FixedPagerAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.ui.R;

import java.util.ArrayList;
import java.util.List;

public class WdhClassifyCenterFragment extends BaseFragment implements DefineView,ViewPager.OnPageChangeListener{

	private View mView;
	private TextView tv_type_recommend,tv_type_category;
	private ViewPager info_viewpager;

	// 标识
	private int mCurClassIndex = 0;
	
	private List<Fragment> mLists;
	private String[] mTitles;
	private FixedPagerAdapter mPagerAdapter;
	private HorizontalScrollView mScrollBar;
	private ViewGroup mClassesContainer;
	
	private int mColorSelected;
	private int mColorUnSelected;
	
	private int mScrollX = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only on the first call, and later calls reuse the same view and pager.
		if (mView==null) {
			mView = inflater.inflate(R.layout.wdh_classify_center_fragment, container, false);
			initView();
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}

	@Override
	public void initView() {
		info_viewpager = (ViewPager) mView.findViewById(R.id.info_viewpager);
		tv_type_recommend = (TextView) mView.findViewById(R.id.tv_type_recommend);
		tv_type_category = (TextView) mView.findViewById(R.id.tv_type_category);

		// Must run before setFragments, since this is where mLists is created.
		initViewPager();//初始化滑动页
		// getChildFragmentManager ties the nested pages to this fragment's lifecycle.
		mPagerAdapter = new FixedPagerAdapter(getChildFragmentManager());
		mPagerAdapter.setFragments(mLists);
		info_viewpager.setAdapter(mPagerAdapter);

	}

	@Override
	public void initValidata() {
		mColorSelected = ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorSelected);
		mColorUnSelected = ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorUnSelected);
        // Starts with the first label marked, matching the pager's starting page 0. The second
        // label keeps its layout styling until onPageSelected first runs.
        tv_type_recommend.setTextColor(mColorSelected);			tv_type_recommend.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);

		
	}

	@Override
	public void initListener() {
		info_viewpager.setOnPageChangeListener(this);
		tv_type_recommend.setOnClickListener(new MyCustomOnClickListener(0));
		tv_type_category.setOnClickListener(new MyCustomOnClickListener(1));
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

	/**
	 * 初始化滑动视图
	 */
	private void initViewPager() {
		// The list order fixes the page indexes the labels use: 0 is ClassifyFragment and 1 is
		// LocationCategoryFragment.
		mTitles = new String[] {"账号分类","地区分类" };
		mLists = new ArrayList<Fragment>();	
		mLists.add(new ClassifyFragment());
		mLists.add(new LocationCategoryFragment());
	}
	
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		 // Only positions 0 and 1 are handled, so a third page would leave both labels as they
		 // were.
		 if(position == 0){
			 tv_type_recommend.setTextColor(mColorSelected);			tv_type_recommend.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
			 
			 tv_type_category.setTextColor(mColorUnSelected);			tv_type_category.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
		 }else if(position == 1){
			 tv_type_recommend.setTextColor(mColorUnSelected);			tv_type_recommend.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
			 
			 tv_type_category.setTextColor(mColorSelected);			tv_type_category.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
		 }
		
	}
	
	/**
	 * Each label gets its own listener holding a fixed page index. The highlight changes later
	 * through onPageSelected, not in this listener.
	 */
	class MyCustomOnClickListener implements View.OnClickListener{

		private int index = 0;
		
		public MyCustomOnClickListener(int pIndex) {
			index=pIndex;
		}
		
		@Override
		public void onClick(View v) {
			info_viewpager.setCurrentItem(index);
		}
		
	}
}
