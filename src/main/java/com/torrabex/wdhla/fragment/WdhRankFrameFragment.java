/*
 * Shows three ranking pages (overall, day, week) in a ViewPager under a row of three tabs whose
 * background and text color mark the current page. A tab click sets the pager item and restyles
 * all three tabs itself; a swipe arrives through onPageSelected, and setBackAndColor restyles only
 * the new tab and the one recorded in mPreLinear and mPreText. initValidata seeds that record with
 * the left tab, matching the pager's first page. The back button finishes the host activity, and
 * page start and end are reported to the analytics agent in onResume and onPause. The layout is
 * inflated once and cached in mView.
 */
package com.torrabex.wdhla.fragment;

import android.content.Context;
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

public class WdhRankFrameFragment extends BaseFragment implements DefineView ,ViewPager.OnPageChangeListener{
	
	private Context mContext;
	private View mView;
	private Button top_bar_back;
	private RelativeLayout include_more_top_bar;
	private TextView top_bar_title;
	private ViewPager info_viewpager;
	/**
	 * The three tabs, left to right, correspond to ViewPager pages 0, 1 and 2.
	 */
	private LinearLayout linear_left_rank,linear_center_day_rank,linear_right_week_rank;
	private TextView left_tv_rank,center_tv_day_rank,right_tv_week_rank;
	private FixedPagerAdapter mPagerAdapter;
	private String[] mTitles;
	private List<Fragment> mLists;
	private int mScrollX = 0;
	private int mCurClassIndex;
	private int mColorSelected;
	private int mColorUnSelected;
	/**
	 * Tab currently styled as selected; setBackAndColor resets it to normal before pointing these
	 * fields at the new tab.
	 */
	private LinearLayout mPreLinear;
	private TextView mPreText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//加载页面布局
		if(mView == null){
			mView = inflater.inflate(R.layout.wdh_rank_frame_layout, container, false);
			initView();
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}

	@Override
	public void initView() {
		top_bar_back = (Button)mView.findViewById(R.id.top_bar_back);
		top_bar_back.setVisibility(View.VISIBLE);
		include_more_top_bar = (RelativeLayout)mView.findViewById(R.id.include_more_top_bar);
		top_bar_title = (TextView)mView.findViewById(R.id.top_bar_title);
		info_viewpager = (ViewPager)mView.findViewById(R.id.info_viewpager);
		// initViewPager must run first because it fills mLists, which the adapter receives; the
		// child fragment manager keeps the pages nested inside this fragment.
		initViewPager();
		mPagerAdapter = new FixedPagerAdapter(getChildFragmentManager());
		mPagerAdapter.setFragments(mLists);
		info_viewpager.setAdapter(mPagerAdapter);
		linear_left_rank = (LinearLayout)mView.findViewById(R.id.linear_left_rank);
		linear_center_day_rank = (LinearLayout)mView.findViewById(R.id.linear_center_day_rank);
		linear_right_week_rank = (LinearLayout)mView.findViewById(R.id.linear_right_week_rank);
		left_tv_rank = (TextView)mView.findViewById(R.id.left_tv_rank);
		center_tv_day_rank = (TextView)mView.findViewById(R.id.center_tv_day_rank);
		right_tv_week_rank = (TextView)mView.findViewById(R.id.right_tv_week_rank);
		
	}

	@Override
	public void initValidata() {
		mContext = mView.getContext();
		top_bar_title.setText("账号排行");
		mColorSelected = mContext.getResources().getColor(R.color.color_mColorSelected);
		mColorUnSelected = mContext.getResources().getColor(R.color.color_mColorUnSelected);
		// Seeds the previous-tab record with the left tab to match the pager's starting page 0, so
		// the first swipe clears the left tab.
		mPreLinear = linear_left_rank;
		mPreText = left_tv_rank;
	}
	
	class MyCustomOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Each tab case sets the page and restyles all three tabs directly; when the page
			// actually changes, onPageSelected then runs setBackAndColor too, which leaves the
			// same styling and updates mPreLinear and mPreText.
			switch (v.getId()) {
			//返回
			case R.id.top_bar_back:
				// Finishes the host activity, not only this fragment, and plays the pop animation.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.move_pop_in,R.anim.move_pop_out);
				break;
			//排行榜
			case R.id.linear_left_rank:
				info_viewpager.setCurrentItem(0);
				linear_left_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				left_tv_rank.setTextColor(mColorSelected);
				linear_center_day_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				center_tv_day_rank.setTextColor(mColorUnSelected);
				linear_right_week_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				right_tv_week_rank.setTextColor(mColorUnSelected);
				break;
			//日榜
			case R.id.linear_center_day_rank:
				info_viewpager.setCurrentItem(1);
				linear_left_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				left_tv_rank.setTextColor(mColorUnSelected);
				linear_center_day_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				center_tv_day_rank.setTextColor(mColorSelected);
				linear_right_week_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				right_tv_week_rank.setTextColor(mColorUnSelected);
				break;
			//周榜
			case R.id.linear_right_week_rank:
				info_viewpager.setCurrentItem(2);
				linear_left_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				left_tv_rank.setTextColor(mColorUnSelected);
				linear_center_day_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				center_tv_day_rank.setTextColor(mColorUnSelected);
				linear_right_week_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				right_tv_week_rank.setTextColor(mColorSelected);
				break;
			}
		}
		
	}

	@Override
	public void initListener() {
		// Swipes reach onPageSelected through this listener, which keeps the tab styling in step
		// when the user pages without tapping.
		info_viewpager.setOnPageChangeListener(this);
		top_bar_back.setOnClickListener(new MyCustomOnClickListener());
		linear_left_rank.setOnClickListener(new MyCustomOnClickListener());
		linear_center_day_rank.setOnClickListener(new MyCustomOnClickListener());
		linear_right_week_rank.setOnClickListener(new MyCustomOnClickListener());
	}

	/**
	 * The order of adds fixes the page indices, 0 overall, 1 day, 2 week; onPageSelected and the
	 * click cases both rely on this order.
	 */
	private void initViewPager() {
		mTitles = ZTTApplication.getInstance().getResources().getStringArray(R.array.array_info_wdh_rank_item);
		mLists = new ArrayList<Fragment>();
		//排行榜
		mLists.add(new RankingFragment());
		//日榜
		mLists.add(new WdhDayRankFragment());
		//周榜
		mLists.add(new WdhWeekRankFragment());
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
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Positions other than 0 to 2 leave the tabs unchanged.
		if(position==0){
			setBackAndColor(linear_left_rank, left_tv_rank);
		}else if(position==1){
			setBackAndColor(linear_center_day_rank, center_tv_day_rank);
		}else if(position==2){
			setBackAndColor(linear_right_week_rank, right_tv_week_rank);
		}
	}
	
	/**
	 * Restyles only the new tab and the previously recorded one, then records the new one; the
	 * third tab is taken to be already normal.
	 */
	private void setBackAndColor(LinearLayout pLinear, TextView pTextView) {
		pLinear.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
		pTextView.setTextColor(mColorSelected);
		mPreLinear.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
		mPreText.setTextColor(mColorUnSelected);
		mPreLinear = pLinear;
		mPreText = pTextView;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name here must match the one passed in onPause so the analytics agent can pair
		// the start with the end.
		MobclickAgent.onPageStart("WdhRankFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WdhRankFragment");
	}
	
	
}
