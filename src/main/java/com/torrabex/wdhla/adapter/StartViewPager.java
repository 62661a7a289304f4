/*
 * Shows a fixed list of prebuilt views as pager pages, adding a view to the container when its
 * page is created and removing it when destroyed.
 */
package com.torrabex.wdhla.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的滑动适配器，每页是列表中的一个 View
 */
public class StartViewPager extends PagerAdapter {

	private List<View> mViews;

	public StartViewPager(List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison
		// matches it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
