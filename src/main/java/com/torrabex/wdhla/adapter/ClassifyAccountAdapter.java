/*
 * Feeds a grid with one image cell per drawable resource id in the array passed to the
 * constructor. The array length sets the cell count, and a null array gives an empty grid.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrabex.wdhla.ui.R;

/**
 * 分类-账户分类适配器
 * 
 * @ClassName: ClassifyAccountAdapter
 *
 */
public class ClassifyAccountAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Drawable resource ids, indexed by cell position.
	 */
	private int[] mCategoryIcons;

	public ClassifyAccountAdapter(Context pContext, int[] pCategoryIcons) {

		this.mContext = pContext;
		this.mCategoryIcons = pCategoryIcons;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return mCategoryIcons != null ? mCategoryIcons.length : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns the resource id boxed as an Integer, not a drawable.
		return mCategoryIcons[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Hondler _Hondler;
		if (convertView == null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.classify_gv_item,
					null);
			_Hondler.classify_item_img = (ImageView) convertView
					.findViewById(R.id.classify_item_img);
			convertView.setTag(_Hondler);
		} else {
			_Hondler = (Hondler) convertView.getTag();
		}
		// Set on every bind because a recycled ImageView still shows its previous icon.
		_Hondler.classify_item_img.setImageResource(mCategoryIcons[position]);
		return convertView;
	}

	private class Hondler {

		ImageView classify_item_img;
	}

}
