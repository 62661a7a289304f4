/*
 * Binds a list of NavAppModel entries to rows that show an icon, name, description and an add
 * button. The button's label comes from a database lookup on the entry's id. The list arrives
 * through setmLists, and icons load through the ImageLogic given to the two-argument constructor.
 * On each click the database is checked again, and the NavAppAddListener is told whether the entry
 * is not yet added (true) or already added (false), along with its position. The listener performs
 * the action itself.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.db.ZTTDBManager;
import com.torrabex.wdhla.navfind.NavAppAddListener;
import com.torrabex.wdhla.navfind.NavAppModel;
import com.torrabex.wdhla.ui.R;

import java.util.List;

import tv.pps.modules.imagelogic.ImageDisplayConfig;
import tv.pps.modules.imagelogic.ImageLogic;

public class NavAppListAdapter extends BaseAdapter {

	/**
	 * Holds the rows; null counts as an empty list because getCount returns 0.
	 */
	private List<NavAppModel> mLists;
	private LayoutInflater mLayoutInflater;
	private ZTTDBManager mDBManager;
	private ImageDisplayConfig mConfig;
	private ImageLogic mImageLogic;
	private NavAppAddListener mNavAppAddListener ;
	
	public NavAppAddListener getNavAppAddListener() {
		return mNavAppAddListener;
	}

	public void setNavAppAddListener(NavAppAddListener mNavAppAddListener) {
		this.mNavAppAddListener = mNavAppAddListener;
	}

	public List<NavAppModel> getmLists() {
		return mLists;
	}

	public void setmLists(List<NavAppModel> mLists) {
		this.mLists = mLists;
	}

	public NavAppListAdapter(Context pContext) {
		mLayoutInflater = LayoutInflater.from(pContext);
		// Created here and used by both getView and the click handler to look up whether an
		// entry's id is already added.
		mDBManager = new ZTTDBManager(pContext);
	}
	
	public NavAppListAdapter(Context pContext,ImageLogic pImageLogic) {
		this(pContext);
		mImageLogic = pImageLogic;
	}

	@Override
	public int getCount() {
		return this.mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hondler _Hondler = null;
		if (convertView==null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.lv_nav_app_list_item_layout, null);
			_Hondler.lv_nav_img_icon = (ImageView)convertView.findViewById(R.id.lv_nav_img_icon);
			_Hondler.lv_nav_btn_add = (Button)convertView.findViewById(R.id.lv_nav_btn_add);
			_Hondler.lv_nav_tv_name = (TextView)convertView.findViewById(R.id.lv_nav_tv_name);
			_Hondler.tv_gv_nav_description = (TextView)convertView.findViewById(R.id.tv_gv_nav_description);
			convertView.setTag(_Hondler);
		}else {
			_Hondler = (Hondler)convertView.getTag();
		}
		
		// The third argument is a default bitmap, decoded from resources on every bind and passed
		// to display along with the entry's icon value.
		mImageLogic.display(_Hondler.lv_nav_img_icon, mLists.get(position).getNavIcon(), BitmapFactory.decodeResource(ZTTApplication.getInstance().getResources(),R.drawable.default_accont_logo));
		_Hondler.lv_nav_tv_name.setText(mLists.get(position).getNavName());
		_Hondler.tv_gv_nav_description.setText(mLists.get(position).getNavDescription());
		
		// The label is set in both branches on every bind, so a recycled button never keeps the
		// previous row's text.
		if (!mDBManager.booleanNavAppAdd(mLists.get(position).getNavId())) {
			_Hondler.lv_nav_btn_add.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_lv_nav_btn_add));
		}else {
			_Hondler.lv_nav_btn_add.setText(ZTTApplication.getInstance().getResources().getString(R.string.string_lv_nav_btn_added));
		}
		// A new listener replaces the old one on each bind, so a recycled button reports its
		// current position. The added state is queried again at click time instead of being read
		// from the label.
		_Hondler.lv_nav_btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mDBManager.booleanNavAppAdd(mLists.get(position).getNavId())) {
					mNavAppAddListener.addNavApp(true, position);
				} else {
					mNavAppAddListener.addNavApp(false, position);
				}
			}
		});
		return convertView;
	}

	private class Hondler{
		ImageView lv_nav_img_icon;
		Button lv_nav_btn_add;
		TextView lv_nav_tv_name,tv_gv_nav_description;
	}
}
