/*
 * Shows three recommendation pages in a ViewPager under a top bar with a back button and a strip
 * of three clickable tabs, each a LinearLayout holding a TextView. onCreateView inflates the
 * layout once, then runs initView, initValidata, initListener and bindData in that order. Tab
 * highlighting changes on two paths: a tab click switches the page and restyles all three tabs
 * directly, while a swipe goes through onPageSelected and setBackAndColor. mPreLinear and
 * mPreTextView hold the highlighted tab shared by both paths, starting at the left tab.
 */
package com.torrabex.wdhla.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.FixedPagerAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.ui.R;

import java.util.ArrayList;
import java.util.List;

public class WdhRecomFrameFragment extends BaseFragment implements DefineView,ViewPager.OnPageChangeListener{
	private RelativeLayout include_more_top_bar;
	private Button top_bar_back;
	private TextView top_bar_title;
	private ViewPager info_viewpager;
	
	private LinearLayout linear_left_article_recom,linear_center_acc_recom,linear_right_special_recom;
	private TextView left_tv_article_recom,center_tv_acc_recom,right_tv_special_recom;
	private int mColorSelected,mColorUnSelected;
	private List<Fragment> mLists;
	private FixedPagerAdapter mPagerAdapter;
	private String[] mTitles;

	private View mView;
	private LinearLayout mPreLinear;
	private TextView mPreTextView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call; later calls return the cached mView, so the
		// setup steps run once per fragment instance.
		if (null == mView) {
			mView = inflater.inflate(R.layout.wdh_recom_frame_layout, container, false);
			initView();
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}
	@Override
	public void initView() {
		//top
		top_bar_back=(Button)mView.findViewById(R.id.top_bar_back);
		top_bar_back.setVisibility(View.VISIBLE);
		include_more_top_bar=(RelativeLayout)mView.findViewById(R.id.include_more_top_bar);
		top_bar_title=(TextView)mView.findViewById(R.id.top_bar_title);
		//viewpager
		info_viewpager=(ViewPager)mView.findViewById(R.id.info_viewpager);
		// Must run before setFragments below, because it creates mLists; without it the adapter
		// would be handed a null list.
		initViewPager();
		// The child fragment manager makes the three pages nested fragments owned by this fragment
		// rather than by the activity.
		mPagerAdapter = new FixedPagerAdapter(getChildFragmentManager());
		mPagerAdapter.setFragments(mLists);
		info_viewpager.setAdapter(mPagerAdapter);
		
		linear_left_article_recom=(LinearLayout)mView.findViewById(R.id.linear_left_article_recom);
		linear_center_acc_recom=(LinearLayout)mView.findViewById(R.id.linear_center_acc_recom);
		linear_right_special_recom=(LinearLayout)mView.findViewById(R.id.linear_right_special_recom);
		
		left_tv_article_recom=(TextView)mView.findViewById(R.id.left_tv_article_recom);
		center_tv_acc_recom=(TextView)mView.findViewById(R.id.center_tv_acc_recom);
		right_tv_special_recom=(TextView)mView.findViewById(R.id.right_tv_special_recom);
	}

	@Override
	public void initValidata() {
		top_bar_title.setText("编辑推荐");

		// Both colors are resolved once here and reused by the click handler and setBackAndColor
		// on every tab change.
		mColorSelected = ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorSelected);
		mColorUnSelected = ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorUnSelected);
		
		// The left tab is taken as the initial selection because the ViewPager opens on page 0.
		// setBackAndColor dereferences these fields, so they must be set before any page change.
		mPreLinear=linear_left_article_recom;
		mPreTextView=left_tv_article_recom;
	}

	@Override
	public void initListener() {
		info_viewpager.setOnPageChangeListener(this);
		
		// One listener class serves the back button and all three tabs, telling them apart by view
		// id; each registration creates its own instance.
		top_bar_back.setOnClickListener(new MyCustomOnClickListener());
		
		linear_left_article_recom.setOnClickListener(new MyCustomOnClickListener());
		linear_center_acc_recom.setOnClickListener(new MyCustomOnClickListener());
		linear_right_special_recom.setOnClickListener(new MyCustomOnClickListener());
	}
	
	private void initViewPager() {
		mTitles = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_info_wdh_recom_item);
		mLists = new ArrayList<Fragment>();
		// List order fixes the page indices: article is 0, acc is 1, special is 2, matching the
		// indices the tabs and onPageSelected use.
		mLists.add(new WdhRecomArticleFragment());
		mLists.add(new WdhRecomAccFragment());
		mLists.add(new WdhRecomSpecialFragment());
	}

	/**
	 * Each tab case moves the pager and restyles all three tabs, so the result never depends on
	 * which tab was highlighted before.
	 */
	class MyCustomOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_back:
				getActivity().finish();
				// Called right after finish so the closing activity uses the pop-in and pop-out
				// animations instead of the default transition.
				getActivity().overridePendingTransition(R.anim.move_pop_in,R.anim.move_pop_out);
				break;
			case R.id.linear_left_article_recom:
				// When the index differs from the current page, setCurrentItem also fires
				// onPageSelected, which moves mPreLinear and mPreTextView to the clicked tab.
				info_viewpager.setCurrentItem(0);
				linear_left_article_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				left_tv_article_recom.setTextColor(mColorSelected);
				linear_center_acc_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				center_tv_acc_recom.setTextColor(mColorUnSelected);
				linear_right_special_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				right_tv_special_recom.setTextColor(mColorUnSelected);
				break;
			case R.id.linear_center_acc_recom:
				info_viewpager.setCurrentItem(1);
				linear_left_article_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				left_tv_article_recom.setTextColor(mColorUnSelected);
				linear_center_acc_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				center_tv_acc_recom.setTextColor(mColorSelected);
				linear_right_special_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				right_tv_special_recom.setTextColor(mColorUnSelected);
				break;
			case R.id.linear_right_special_recom:
				info_viewpager.setCurrentItem(2);
				linear_left_article_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				left_tv_article_recom.setTextColor(mColorUnSelected);
				linear_center_acc_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				center_tv_acc_recom.setTextColor(mColorUnSelected);
				linear_right_special_recom.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				right_tv_special_recom.setTextColor(mColorSelected);
				break;
			}
		}
	}

	/**
	 * These DefineView hooks have empty bodies, so no data is loaded or refreshed by this fragment
	 * itself.
	 */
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
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 to 2 are handled. Any other index leaves the tab styling unchanged.
		if (position == 0) {
			setBackAndColor(linear_left_article_recom,left_tv_article_recom);
		} else if (position == 1) {
			setBackAndColor(linear_center_acc_recom,center_tv_acc_recom);
		} else if (position == 2) {
			setBackAndColor(linear_right_special_recom,right_tv_special_recom);
		}
	}
	
	/**
	 * Highlights the new tab, resets the remembered one, then remembers the new one. For example,
	 * with the left tab remembered and a swipe to page 2, the right tab turns selected, the left
	 * tab turns normal, and the right tab becomes the remembered tab.
	 */
	private void setBackAndColor(LinearLayout pLinear,TextView pTextView){
		pLinear.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
		pTextView.setTextColor(mColorSelected);
		mPreLinear.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
		mPreTextView.setTextColor(mColorUnSelected);
		
		mPreLinear=pLinear;
		mPreTextView=pTextView;
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng page tracking under this fragment's name; onPause ends it with the same
		// name, so each resume/pause pair records one page visit.
		MobclickAgent.onPageStart("WdhRecomFrameFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WdhRecomFrameFragment");
	}

}
