/*
 * Supplies a list view with one row per GravitySensorModel, showing that model's account icon and
 * account name. setLists hands over the list, and getCount and getView read it on every call, so
 * the rows only refresh after notifyDataSetChanged is called on the adapter. Row views are
 * recycled, with a holder kept in each view's tag. Images are drawn by the ImageLogic passed to
 * the constructor.
 */
package com.torrabex.wdhla.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrabex.wdhla.async.ImageLoader;
import com.torrabex.wdhla.model.GravitySensorModel;
import com.torrabex.wdhla.ui.R;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class GravitySensorAdapter extends BaseAdapter {
   
	private ImageLoader mImageLoader;
	private Context mContext;
	private Activity mActivityDetailsGravity;
	private List<GravitySensorModel> mLists;
	
	

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up on the next
	 * redraw.
	 */
	public void setLists(List<GravitySensorModel> mLists) {
		this.mLists = mLists;
	}

	private LayoutInflater mLayoutInflater;
	private ImageLogic mImageLogic;

	public GravitySensorAdapter() {

    }

    /**
     * getView needs this constructor, because the no-argument one leaves the inflater and
     * ImageLogic null.
     */
    public GravitySensorAdapter(Context pContext, Activity pActivityDetailsGravity, ImageLogic pImageLogic) {
	    this();
	    this.mContext = pContext;
		this.mActivityDetailsGravity = pActivityDetailsGravity;
		this.mImageLoader = new ImageLoader(mContext, R.drawable.default_item_special_logo);
		this.mImageLoader.configImage(60, 60);
		this.mImageLoader.configRounded(true);
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mImageLogic = pImageLogic;
    }

	@Override
	public int getCount() {

		// With no list set the adapter reports zero rows, so the list view never asks for a row.
		return (mLists != null) ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id, so an item's id changes when the list is reordered
		// or replaced.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler _Hondler;
		// A recycled row already carries its holder in the tag, so the findViewById lookups happen
		// only once per inflated view.
		if (convertView == null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.details_gv_like_item, null);
			_Hondler.details_like_item_img = (ImageView) convertView
					.findViewById(R.id.details_like_item_img);
			_Hondler.details_like_item_tv = (TextView) convertView
					.findViewById(R.id.details_like_item_tv);
			convertView.setTag(_Hondler);
		} else {
			_Hondler = (Hondler) convertView.getTag();
		}		
		// Both icon and text are set on every call because a recycled row still shows the previous
		// item's data.
		mImageLogic.display(_Hondler.details_like_item_img,mLists.get(position).getAccountIcon());
		_Hondler.details_like_item_tv.setText(mLists.get(position).getAccountName());
		return convertView;
	}

	private class Hondler {
		ImageView details_like_item_img;
		TextView details_like_item_tv;
	}
	
	
	
}
