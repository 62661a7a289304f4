/*
 * Fills a grid of categories from three parallel arrays: icon resource ids, titles and
 * descriptions, all read at the same position. Rows are inflated once, and their views are reused
 * through the Hondler kept in the tag.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrabex.wdhla.ui.R;

public class NavCategoryAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private String[] mTitleStrs;
	private String[] mDescriptionStrs;
	/**
	 * Sets the row count; titles and descriptions need at least as many entries, or getView
	 * indexes past their end.
	 */
	private int[] mCategoryIcons;
	
	/**
	 * Leaves all three arrays null, so an adapter built this way reports zero rows.
	 */
	public NavCategoryAdapter(Context pContext) {
		mLayoutInflater = LayoutInflater.from(pContext);
	}
	
	public NavCategoryAdapter(Context pContext,int[] pCategoryIcons,String[] pTitleStrs,String[] pDescriptionStrs) {
		this(pContext);
		this.mCategoryIcons = pCategoryIcons;
		this.mTitleStrs = pTitleStrs;
		this.mDescriptionStrs = pDescriptionStrs;
	}

	@Override
	public int getCount() {
		return this.mCategoryIcons == null ? 0 : mCategoryIcons.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the icon resource id at that position, boxed as an Integer.
		return this.mCategoryIcons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler _Hondler = null;
		if (convertView==null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.gv_nav_category_item_layout, null);
			_Hondler.img_gv_nav_category = (ImageView)convertView.findViewById(R.id.img_gv_nav_category);
			_Hondler.tv_gv_nav_name = (TextView)convertView.findViewById(R.id.tv_gv_nav_name);
			_Hondler.tv_gv_nav_description = (TextView)convertView.findViewById(R.id.tv_gv_nav_description);
			convertView.setTag(_Hondler);
		}else {
			_Hondler = (Hondler)convertView.getTag();
		}
		// Every field is set on each bind, so a recycled view shows nothing from its earlier row.
		_Hondler.img_gv_nav_category.setImageResource(mCategoryIcons[position]);
		_Hondler.tv_gv_nav_name.setText(mTitleStrs[position]);
		_Hondler.tv_gv_nav_description.setText(mDescriptionStrs[position]);
		return convertView;
	}

	private class Hondler{
		ImageView img_gv_nav_category;
		TextView tv_gv_nav_name,tv_gv_nav_description;
	}
}
