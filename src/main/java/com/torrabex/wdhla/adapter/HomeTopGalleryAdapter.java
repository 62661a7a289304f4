/*
 * Feeds ad images to a gallery-type widget, reporting Integer.MAX_VALUE items so scrolling appears
 * endless, and folds each position back onto the ad list with a modulo. Image fetching and display
 * are delegated to the ImageLogic passed in by the caller.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrabex.wdhla.model.HomeTopAdModel;
import com.torrabex.wdhla.ui.R;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 首页顶部轮播广告适配器。
 * 轮播循环：位置数不设上限，位置 position 显示第 position % 广告数 条广告，
 * 与 WdhHomeFragment / RecommendFragment 用 position % size 换算下标一致。
 */
public class HomeTopGalleryAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private ImageLogic mImageLogic;
	private List<HomeTopAdModel> mLists;

	public HomeTopGalleryAdapter(Context pContext, ImageLogic pImageLogic) {
		this.mLayoutInflater = LayoutInflater.from(pContext);
		this.mImageLogic = pImageLogic;
	}

	public void setmLists(List<HomeTopAdModel> pLists) {
		this.mLists = pLists;
	}

	@Override
	public int getCount() {
		// 没有广告时为空，否则无限循环
		return mLists == null || mLists.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 ads, position 7 gives 7 % 3 = 1, the second ad; an empty or null list makes
		// getCount return 0, so the widget asks for no items and this modulo is not reached
		// through it.
		return mLists.get(position % mLists.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView headline_gallery_imageview;
		if (convertView == null) {
			// A row is inflated only when no recycled view is offered; either way it is rebound
			// below to the ad for this position.
			convertView = mLayoutInflater.inflate(R.layout.headline_gallery_item, parent, false);
		}
		headline_gallery_imageview = (ImageView) convertView.findViewById(R.id.headline_gallery_imageview);
		mImageLogic.display(headline_gallery_imageview, ((HomeTopAdModel) getItem(position)).getImgUrl());
		return convertView;
	}
}
