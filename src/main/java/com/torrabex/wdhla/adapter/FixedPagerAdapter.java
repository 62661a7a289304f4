/*
 * Serves a caller-supplied fragment list to a ViewPager, so page i is list element i.
 */
package com.torrabex.wdhla.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 固定页面的 Fragment 滑动适配器：页面即 setFragments 给出的列表，按列表顺序排列；
 * 翻走的页面只被 detach，回来时仍是同一个 Fragment 实例。
 */
public class FixedPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public FixedPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Only the reference is stored and the pager is not notified, so a list changed after
	 * attaching needs notifyDataSetChanged from the caller.
	 */
	public void setFragments(List<Fragment> fragments) {
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// Until setFragments runs, the pager sees zero pages.
		return mFragments != null ? mFragments.size() : 0;
	}
}
