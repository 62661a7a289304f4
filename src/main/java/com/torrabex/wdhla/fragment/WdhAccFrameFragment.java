/*
 * Shows an account screen with a title bar and a two-page ViewPager: page 0 holds a
 * RecommendFragment and page 1 a NewAccountFragment. onCreateView builds the view once, then runs
 * initView, initValidata, initListener and bindData in that order, because each step uses views or
 * values set by the step before it. Tapping a tab and swiping pages both update the shared tab
 * views and mCurClassIndex. The chosen tab gets the selected background and colour, and the other
 * tab gets the normal ones.
 */
package com.torrabex.wdhla.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrabex.wdhla.BaseFragment;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.adapter.FixedPagerAdapter;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.ui.R;

import java.util.ArrayList;
import java.util.List;

// 账户框架界面类
public class WdhAccFrameFragment extends BaseFragment implements DefineView,
		ViewPager.OnPageChangeListener {
	private String[] mTitles;
	/**
	 * Tab text colours read from resources in initValidata; they are valid only after that call.
	 */
	private int mColorSelected, mColorUnSelected;
	/**
	 * Index of the shown page, 0 or 1, written by both tab clicks and page selection.
	 */
	private int mCurClassIndex = 0;

	private View mView;
	private RelativeLayout include_more_top_bar;

	// 标题
	private TextView top_bar_title;

	// 账户信息
	private ViewPager info_viewpager;
	private List<Fragment> mLists;
	private FixedPagerAdapter mPagerAdapter;

	private LinearLayout linear_left_acc_recom, linear_right_acc_new;
	private TextView left_tv_acc_recom, right_tv_acc_new;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused, so a later call (for example, after
		// returning from the back stack) skips inflating and wiring listeners again.
		if (mView == null) {
			// 设置布局
			mView = inflater.inflate(R.layout.wdh_acc_frame_layout, container,
					false);

			// 初始化View
			initView();
			// 初始化变量
			initValidata();
			// 初始化监听事件
			initListener();
			// 绑定数据
			bindData();
		}

		return mView;
	}

	// 初始化View
	@Override
	public void initView() {
		include_more_top_bar = (RelativeLayout) mView
				.findViewById(R.id.include_more_top_bar);
		top_bar_title = (TextView) mView.findViewById(R.id.top_bar_title);

		info_viewpager = (ViewPager) mView.findViewById(R.id.info_viewpager);
		// 初始化viewpager
		initViewPager();
		// Nested pages need the child fragment manager so their lifecycle follows this fragment.
		// initViewPager must run first, or setFragments would receive a null mLists.
		mPagerAdapter = new FixedPagerAdapter(getChildFragmentManager());
		mPagerAdapter.setFragments(mLists);
		info_viewpager.setAdapter(mPagerAdapter);

		left_tv_acc_recom = (TextView) mView
				.findViewById(R.id.left_tv_acc_recom);
		right_tv_acc_new = (TextView) mView.findViewById(R.id.right_tv_acc_new);
		linear_left_acc_recom = (LinearLayout) mView
				.findViewById(R.id.linear_left_acc_recom);
		linear_right_acc_new = (LinearLayout) mView
				.findViewById(R.id.linear_right_acc_new);
	}

	// 初始化
	@Override
	public void initValidata() {
		// 标题
		top_bar_title.setText(ZTTApplication.getInstance().getResources()
				.getString(R.string.string_rbutton_account));

		mColorSelected = ZTTApplication.getInstance().getResources()
				.getColor(R.color.color_mColorSelected);
		mColorUnSelected = ZTTApplication.getInstance().getResources()
				.getColor(R.color.color_mColorUnSelected);

		// The left tab starts as selected to match the pager's first page, index 0.
		linear_left_acc_recom
				.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
		linear_right_acc_new
				.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
	}

	// 初始化监听事件
	@Override
	public void initListener() {
		info_viewpager.setOnPageChangeListener(this);
		linear_left_acc_recom.setOnClickListener(new MyCustomOnClickListener());
		linear_right_acc_new.setOnClickListener(new MyCustomOnClickListener());
	}

	/**
	 * Each tab maps to a fixed page: left to 0, right to 1. The tab styles are set here directly
	 * as well as in onPageSelected, because setCurrentItem on the page already shown does not fire
	 * onPageSelected.
	 */
	class MyCustomOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.linear_left_acc_recom:
				info_viewpager.setCurrentItem(0);

				linear_left_acc_recom
						.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				left_tv_acc_recom.setTextColor(mColorSelected);

				linear_right_acc_new
						.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				right_tv_acc_new.setTextColor(mColorUnSelected);

				mCurClassIndex = 0;
				break;

			case R.id.linear_right_acc_new:
				info_viewpager.setCurrentItem(1);

				linear_left_acc_recom
						.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
				left_tv_acc_recom.setTextColor(mColorUnSelected);

				linear_right_acc_new
						.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
				right_tv_acc_new.setTextColor(mColorSelected);

				mCurClassIndex = 1;
				break;

			default:
				break;
			}
		}

	}

	/**
	 * List order sets the page indices used by the tabs: recommend is 0, new account is 1.
	 */
	private void initViewPager() {
		mLists = new ArrayList<Fragment>();

		RecommendFragment recommendFragment = new RecommendFragment();
		NewAccountFragment newAccountFragment = new NewAccountFragment();
		mLists.add(recommendFragment);
		mLists.add(newAccountFragment);
	}

	// 绑定数据
	@Override
	public void bindData() {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	/**
	 * Scroll progress is ignored. Tab styles change only once a page settles in onPageSelected.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swipes arrive here, so this keeps the tab styles in step with the page even when no tab
		// was tapped. With only two pages, no other position arises.
		mCurClassIndex = position;
		if (position == 0) {
			linear_left_acc_recom
					.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
			left_tv_acc_recom.setTextColor(mColorSelected);

			linear_right_acc_new
					.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
			right_tv_acc_new.setTextColor(mColorUnSelected);
		} else if (position == 1) {
			info_viewpager.setCurrentItem(1);

			linear_left_acc_recom
					.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
			left_tv_acc_recom.setTextColor(mColorUnSelected);

			linear_right_acc_new
					.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
			right_tv_acc_new.setTextColor(mColorSelected);
		}
	}

	/**
	 * These data callbacks from DefineView do nothing, since this frame holds no data itself; the
	 * child pages show the content.
	 */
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
	 * These lifecycle overrides only call up to the base class.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
