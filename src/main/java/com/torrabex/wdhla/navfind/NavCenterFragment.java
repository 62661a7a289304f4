/*
 * Hosts two pages, recommendations and categories, in a ViewPager and keeps two header labels in
 * step with the visible page. Setup runs once per fragment instance in the order initView,
 * initValidata, initListener. initView must come first because the later steps use the views it
 * finds and the fragment list it builds. Tapping a label moves the pager, and page changes restyle
 * the labels through onPageSelected.
 */
package com.torrabex.wdhla.navfind;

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

/**
 * 导航界面
 */
public class NavCenterFragment extends BaseFragment implements DefineView,
		ViewPager.OnPageChangeListener {
	private View mView;

	private int mCurClassIndex = 0;

	private int mScrollX = 0;

	private HorizontalScrollView mScrollBar;

	private ViewGroup mClassesContainer;

	private int mColorSelected;
	private int mColorUnSelected;

	private TextView tv_type_recommend;
	private TextView tv_type_category;

	private ViewPager info_viewpager;

	private FixedPagerAdapter mPagerAdapter;

	private List<Fragment> mLists;

	private String[] mTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and wires the layout; later calls return the same view, so
		// the child fragments and listeners are not created twice.
		if (mView == null) {
			mView = inflater.inflate(R.layout.nav_center_fragment_layout,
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
		info_viewpager = (ViewPager) mView.findViewById(R.id.info_viewpager);
		tv_type_recommend = (TextView) mView
				.findViewById(R.id.tv_type_recommend);
		tv_type_category = (TextView) mView.findViewById(R.id.tv_type_category);
		initViewPager();
		// Uses the child fragment manager because the pages are nested inside this fragment;
		// initViewPager above must already have filled mLists.
		mPagerAdapter = new FixedPagerAdapter(getChildFragmentManager());

		mPagerAdapter.setFragments(mLists);
		info_viewpager.setAdapter(mPagerAdapter);
	}

	@Override
	public void initValidata() {
		mColorSelected = ZTTApplication.getInstance().getResources()
				.getColor(R.color.color_mColorSelected);

		mColorUnSelected = ZTTApplication.getInstance().getResources()
				.getColor(R.color.color_mColorUnSelected);

		// Marks the first label selected by hand: the pager starts on page 0, and the page-change
		// listener is registered later in initListener and is not called for the starting page.
		tv_type_recommend.setTextColor(mColorSelected);
		tv_type_recommend
				.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
	}

	@Override
	public void initListener() {
		info_viewpager.setOnPageChangeListener(this);
		tv_type_recommend.setOnClickListener(new MyCustomOnClickListener(0));
		tv_type_category.setOnClickListener(new MyCustomOnClickListener(1));
	}

	// 初始化ViewPager
	private void initViewPager() {
		// Titles and fragments share indexes, so 0 is NavRecommendFragment and 1 is
		// NavCategoryFragment, matching the label indexes given in initListener.
		mTitles = new String[] { "精彩推荐", "热门分类" };
		mLists = new ArrayList<Fragment>();
		mLists.add(new NavRecommendFragment());
		mLists.add(new NavCategoryFragment());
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
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only positions 0 and 1 are handled; each branch styles one label as selected and the
		// other as unselected, so exactly one label looks active.
		if (position == 0) {
			tv_type_recommend.setTextColor(mColorSelected);
			tv_type_recommend
					.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);
			tv_type_category.setTextColor(mColorUnSelected);
			tv_type_category
					.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);

		} else if (position == 1) {
			tv_type_recommend.setTextColor(mColorUnSelected);
			tv_type_recommend
					.setBackgroundResource(R.drawable.light_indicator_item_bg_normal);
			tv_type_category.setTextColor(mColorSelected);
			tv_type_category
					.setBackgroundResource(R.drawable.light_indicator_item_bg_selected);

		}
	}

	/**
	 * Binds a fixed page index to a label; a click calls setCurrentItem, and the resulting page
	 * change restyles the labels through onPageSelected.
	 */
	class MyCustomOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyCustomOnClickListener(int pIndex) {
			index = pIndex;
		}

		@Override
		public void onClick(View v) {
			info_viewpager.setCurrentItem(index);
		}
	};
}
