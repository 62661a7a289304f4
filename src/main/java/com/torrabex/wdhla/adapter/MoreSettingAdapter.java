/*
 * Feeds an array of setting titles into list rows. Each row is inflated once, and its looked-up
 * views are reused through the Hondler holder kept in the view tag. Every row shows its title and
 * hides the update icon. Its background depends on where it sits: one for the first row, one for
 * the last, and one for the rows between.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrabex.wdhla.ui.R;

public class MoreSettingAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private String[] mCategoryItems;

	public MoreSettingAdapter(Context pContext,String[] pCategoryItems) {
		this.mContext = pContext;
		this.mCategoryItems = pCategoryItems;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null title array counts as an empty list instead of failing.
		return this.mCategoryItems==null?0:this.mCategoryItems.length;
	}

	@Override
	public Object getItem(int position) {
		return this.mCategoryItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler _Hondler = null;
		// Recycled rows already carry their Hondler in the tag, so the inflate and findViewById
		// calls run only for newly created rows.
		if (convertView==null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.more_setting_lv_item, null);
			_Hondler.more_set_item_title = (TextView)convertView.findViewById(R.id.more_set_item_title);
			_Hondler.more_set_item_update = (TextView)convertView.findViewById(R.id.more_set_item_update);
			_Hondler.more_set_item_relative = (RelativeLayout)convertView.findViewById(R.id.more_set_item_relative);
			_Hondler.img_ic_update = (ImageView)convertView.findViewById(R.id.img_ic_update);
			convertView.setTag(_Hondler);
		}else {
			_Hondler = (Hondler)convertView.getTag();
		}
		_Hondler.more_set_item_title.setText(mCategoryItems[position]);
		// With five titles, row 0 gets floor_one_bg, row 4 gets floor_more_bg, and rows 1 to 3 get
		// floor_more_center. A single title is both first and last, and it takes this first-row
		// branch.
		if (position == 0) {
			_Hondler.more_set_item_relative.setBackgroundResource(R.drawable.floor_one_bg);
			_Hondler.img_ic_update.setVisibility(View.GONE);
		}else if (position == mCategoryItems.length-1) {
			_Hondler.img_ic_update.setVisibility(View.GONE);
			_Hondler.more_set_item_relative.setBackgroundResource(R.drawable.floor_more_bg);
		}else {
			_Hondler.more_set_item_relative.setBackgroundResource(R.drawable.floor_more_center);
			_Hondler.img_ic_update.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class Hondler{
		TextView more_set_item_title,more_set_item_update;
		RelativeLayout more_set_item_relative;
		ImageView img_ic_update;
	}
}
