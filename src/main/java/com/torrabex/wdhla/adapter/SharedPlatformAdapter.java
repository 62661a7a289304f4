/*
 * Lists entries from parallel arrays of names and icon resource ids, with the row count taken from
 * the names. The tag flag picks the layout. When it is true, every row shows its icon and name.
 * When it is false, the last row hides both and shows linear_popup instead, while the other rows
 * show icon and name. Callers set the flag with setTag before the list binds its rows.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrabex.wdhla.ui.R;

public class SharedPlatformAdapter extends BaseAdapter {
	private LayoutInflater mLayoutInflater;
	private String[] mStrPlatform;
	private int[] mStrIcon;
	/**
	 * This is the adapter's own flag, not View.setTag. It is false by default, so the last row is
	 * the linear_popup row unless a caller changes it.
	 */
	private boolean tag = false;

	public boolean isTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	public SharedPlatformAdapter(Context pContext) {
		mLayoutInflater = LayoutInflater.from(pContext);
	}

	/**
	 * mStrIcon is read at the same positions as mStrPlatform, but only mStrPlatform sets the
	 * count.
	 */
	public SharedPlatformAdapter(Context pContext, String[] pStrPlatform, int[] pStrIcon) {
		this(pContext);
		this.mStrPlatform = pStrPlatform;
		this.mStrIcon = pStrIcon;
	}

	@Override
	public int getCount() {
		return this.mStrPlatform == null ? 0 : mStrPlatform.length;
	}

	@Override
	public Object getItem(int position) {
		return this.mStrPlatform[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler _Hondler = null;
		if (convertView == null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.details_share_popupwindow_item, null);
			_Hondler.popup_img_item = (ImageView) convertView.findViewById(R.id.popup_img_item);
			_Hondler.popup_text_item = (TextView) convertView.findViewById(R.id.popup_text_item);
			_Hondler.linear_popup = (LinearLayout) convertView.findViewById(R.id.linear_popup);
			convertView.setTag(_Hondler);
		} else {
			_Hondler = (Hondler) convertView.getTag();
		}
		if (tag) {
			_Hondler.popup_img_item.setImageResource(mStrIcon[position]);
			_Hondler.popup_text_item.setText(mStrPlatform[position]);
		} else {
			// With four names and tag false, rows 0 to 2 show icon and name and row 3 shows only
			// linear_popup. In that case mStrIcon needs entries for rows 0 to 2 only.
			if (position == mStrPlatform.length - 1) {
				_Hondler.popup_img_item.setVisibility(View.GONE);
				_Hondler.popup_text_item.setVisibility(View.GONE);
				_Hondler.linear_popup.setVisibility(View.VISIBLE);
			} else {
				// A recycled last row had these hidden and linear_popup shown, so they are reset.
				_Hondler.popup_img_item.setVisibility(View.VISIBLE);
				_Hondler.popup_text_item.setVisibility(View.VISIBLE);
				_Hondler.linear_popup.setVisibility(View.GONE);
				_Hondler.popup_img_item.setImageResource(mStrIcon[position]);
				_Hondler.popup_text_item.setText(mStrPlatform[position]);
			}

		}
		return convertView;
	}

	private class Hondler {
		ImageView popup_img_item;
		TextView popup_text_item;
		LinearLayout linear_popup;
	}
}
