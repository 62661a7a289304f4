/*
 * Shows a screen with three tabs. A ViewPager holds three child fragments, and three tab pairs (a
 * LinearLayout with its TextView) sit above it. Tapping a tab moves the pager and repaints all
 * three tabs. Swiping the pager reaches onPageSelected, which repaints through setBackAndColor
 * using the previously selected pair kept in mPreLinear and mPreTextView. The back button closes
 * the host activity with an exit animation. The resume and pause hooks report page start and end
 * to MobclickAgent.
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
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.FixedPagerAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.ui.R;

import java.util.ArrayList;
import java.util.List;

public class WdhArticleRankFrameFragment extends BaseFragment implements DefineView, ViewPager.OnPageChangeListener{
	
	/**
	 * Cached root view. Once it is set, later onCreateView calls return it without inflating again
	 * or attaching listeners again.
	 */
	private View mView;
	
	private Button top_bar_back;
	private TextView top_bar_title; 
	
	private ViewPager info_viewpager;
	
	private LinearLayout linear_left_article_rank,linear_center_day_article_rank,linear_right_week_article_rank;
	private TextView left_tv_article_rank,center_tv_day_article_rank,right_tv_week_article_rank;
	
	// 上一次选中的标签所对应的TextView和布局
	private TextView mPreTextView;
	private LinearLayout mPreLinear;
	private int mCurClassIndex = 0;
	
	private FixedPagerAdapter mPagerAdapter;
	/**
	 * List order fixes the pager positions: index 0, 1 and 2 map to the left, center and right
	 * tabs in onPageSelected and in the click handler.
	 */
	private List<Fragment> mLists;
	
	/**
	 * Resolved once in initValidata from application resources and reused on every tab change.
	 */
	private int mColorSelected ;
	private int mColorUnSelected;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call builds and wires the view; later calls skip straight to returning
		// the cached mView.
		if(mView == null){
			mView = inflater.inflate(R.layout.wdh_article_rank_frame_layout, container,false);
			initView();
			// Order matters: initValidata and initListener use views that initView looks up, so
			// initView must run first.
			initValidata();
			initListener();
			bindData();
		}
		return mView;
	}

	@Override
	public void initView() {
		top_bar_back = (Button) mView.findViewById(R.id.top_bar_back);
		top_bar_back.setVisibility(View.VISIBLE);
		top_bar_title = (TextView) mView.findViewById(R.id.top_bar_title);
		
		info_viewpager = (ViewPager) mView.findViewById(R.id.info_viewpager);
		
		linear_left_article_rank = (LinearLayout) mView.findViewById(R.id.linear_left_article_rank);
		linear_center_day_article_rank = (LinearLayout) mView.findViewById(R.id.linear_center_day_article_rank);
		linear_right_week_article_rank = (LinearLayout) mView.findViewById(R.id.linear_right_week_article_rank);
		
		left_tv_article_rank = (TextView) mView.findViewById(R.id.left_tv_article_rank);
		center_tv_day_article_rank = (TextView) mView.findViewById(R.id.center_tv_day_article_rank);
		right_tv_week_article_rank = (TextView) mView.findViewById(R.id.right_tv_week_article_rank);
		
		// Fills mLists before setFragments, so the adapter receives all three fragments.
		initViewPager();
		// Uses the child fragment manager because the pages are nested inside this fragment.
		mPagerAdapter = new FixedPagerAdapter(getChildFragmentManager());
		mPagerAdapter.setFragments(mLists);
		info_viewpager.setAdapter(mPagerAdapter); 
	}

	@Override
	public void initValidata() {
		top_bar_title.setText("微文排行");
		mColorSelected = ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorSelected);
		mColorUnSelected = ZTTApplication.getInstance().getResources().getColor(R.color.color_mColorUnSelected);
		// Seeds the previous selection as the left tab, matching the pager's starting page 0, so
		// the first setBackAndColor call has a pair to reset.
		mPreLinear = linear_left_article_rank;
		mPreTextView = left_tv_article_rank;
	}

	@Override
	public void initListener() {
		// Registers this fragment as the page listener, so swipes reach onPageSelected.
		info_viewpager.setOnPageChangeListener(this);
		// Each listener instance runs the same onClick, which picks its action from the view id.
		top_bar_back.setOnClickListener(new MyCustomOnClickListener());
		linear_left_article_rank.setOnClickListener(new MyCustomOnClickListener());
		linear_center_day_article_rank.setOnClickListener(new MyCustomOnClickListener());
		linear_right_week_article_rank.setOnClickListener(new MyCustomOnClickListener());
	}
	
	private void initViewPager() {
		mLists = new ArrayList<>();
		mLists.add(new WdhArticleRankFragment());
		mLists.add(new WdhArticleDayRankFragment());
		mLists.add(new WdhArticleWeekRankFragment());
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
		// Maps a position to its tab pair; any position outside 0 to 2 leaves the tabs unchanged.
		// Example: swiping from page 0 to 1 selects the center pair, resets the left pair, then
		// stores the center pair as previous.
		if(position == 0){
			setBackAndColor(linear_left_article_rank, left_tv_article_rank);
		}else if(position == 1){
			setBackAndColor(linear_center_day_article_rank, center_tv_day_article_rank);
		}else if(position == 2){
			setBackAndColor(linear_right_week_article_rank, right_tv_week_article_rank);
		}
	}
	
	// 改变当前item背景和颜色
	private void setBackAndColor(LinearLayout pLinear,TextView pTextView){
		// 选中状态
		pLinear.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
		// The new pair is styled first, then the stored pair is reset, then the new pair replaces
		// it as the stored one.
		pTextView.setTextColor(mColorSelected);
		// 非选中状态
		mPreLinear.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
		mPreTextView.setTextColor(mColorUnSelected);
		// Storing the pair here means the next change resets only this tab, not all three.
		mPreLinear = pLinear;
		mPreTextView = pTextView;
	}

	class MyCustomOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_bar_back:
				// overridePendingTransition runs right after finish so the pop animations apply to
				// this exit.
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.move_pop_in,R.anim.move_pop_out);
				break;
			case R.id.linear_left_article_rank:
				// setCurrentItem notifies onPageSelected when the page really changes, which also
				// updates the stored previous pair. The lines below paint all three tabs directly
				// regardless of that tracking.
				info_viewpager.setCurrentItem(0);
				linear_left_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				left_tv_article_rank.setTextColor(mColorSelected);
				linear_center_day_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				center_tv_day_article_rank.setTextColor(mColorUnSelected);
				linear_right_week_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				right_tv_week_article_rank.setTextColor(mColorUnSelected);
				break;
			case R.id.linear_center_day_article_rank:
				info_viewpager.setCurrentItem(1);
				linear_left_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				left_tv_article_rank.setTextColor(mColorUnSelected);
				linear_center_day_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				center_tv_day_article_rank.setTextColor(mColorSelected);
				linear_right_week_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				right_tv_week_article_rank.setTextColor(mColorUnSelected);
				break;
			case R.id.linear_right_week_article_rank:
				info_viewpager.setCurrentItem(2);
				linear_left_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				left_tv_article_rank.setTextColor(mColorUnSelected);
				linear_center_day_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				center_tv_day_article_rank.setTextColor(mColorUnSelected);
				linear_right_week_article_rank.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				right_tv_week_article_rank.setTextColor(mColorSelected);
				break;
			default:
				break;
			}
			
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same name so the library can measure time
		// spent on this screen.
		MobclickAgent.onPageStart("WdhArticleRankFrameFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Must use the same string as onPageStart, or the start and end will not match up.
		MobclickAgent.onPageEnd("WdhArticleRankFrameFragment");
	}
}
