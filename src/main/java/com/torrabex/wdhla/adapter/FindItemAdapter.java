/*
 * Fills a grid whose first eight cells are fixed, taking their titles and icon resource ids from
 * the arrays given to the constructor. The cells after those come from a NavAppModel list, and one
 * final cell shows an add icon. The cell count comes only from mLength, which the caller sets
 * through setmLength. mLength must equal 8 plus the list size plus 1 for the cells to line up with
 * the list.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrabex.wdhla.navfind.NavAppModel;
import com.torrabex.wdhla.ui.R;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 发现页面-项目显示列表适配器类
 * 
 * @ClassName: FindItemAdapter
 *
 */
public class FindItemAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so the grid stays empty until setmLength is called.
	 */
	private int mLength=0;//列表长度
	private LayoutInflater mLayoutInflater;//布局渲染器对象
	private Integer[] mItemIcons;//固定字段图标渲染资源
	private String[] mTitleStrs;//固定字段标题渲染资源
	private List<NavAppModel> mLists;//列表动态字段渲染资源
	private ImageLogic mImageLogic;//ImageLogic对象
	
	public int getmLength() {
		return mLength;
	}

	public void setmLength(int mLength) {
		this.mLength = mLength;
	}

	public FindItemAdapter(Context pContext){
		
		mLayoutInflater = LayoutInflater.from(pContext);
	}
	
	public List<NavAppModel> getLists() {
		return mLists;
	}

	public void setLists(List<NavAppModel> mLists) {
		this.mLists = mLists;
	}

	public FindItemAdapter(Context pContext,Integer[] pItemIcons,String[] pTitleStrs,ImageLogic pImageLogic){
		
		this(pContext);
		mItemIcons = pItemIcons;
		mTitleStrs = pTitleStrs;
		mImageLogic = pImageLogic;
	}
	
	@Override
	public int getCount() {
		
		return mLength;
	}

	@Override
	public Object getItem(int position) {
		
		// Maps positions the same way getView does. The last position returns mTitleStrs[8], so
		// the title array needs at least nine entries.
		return position <= 7 ? mTitleStrs[position] : position<mLength-1?mLists.get(position-8).getNavName():mTitleStrs[8];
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
			convertView = mLayoutInflater.inflate(R.layout.find_gv_item,null);
			_Hondler.fing_img_item = (ImageView)convertView.findViewById(R.id.fing_img_item);
			_Hondler.tv_item_name = (TextView)convertView.findViewById(R.id.tv_item_name);
			convertView.setTag(_Hondler);
		} else {
			_Hondler = (Hondler) convertView.getTag();
		}
		// Restored on every bind because the add cell hides the name, and a recycled view may
		// still be hidden.
		_Hondler.tv_item_name.setVisibility(View.VISIBLE);
		/**
		 * 前八项为固定项，其余从List数据中获取
		 */
		if(position <= 7){
			_Hondler.tv_item_name.setText(mTitleStrs[position]);
			_Hondler.fing_img_item.setImageResource(mItemIcons[position]);
		}else if(position < mLength-1 ){
			_Hondler.tv_item_name.setText(mLists.get(position-8).getNavName());
			mImageLogic.display(_Hondler.fing_img_item,mLists.get(position-8).getNavIcon());
			//如果GridViwe是最后一个，则显示添加按钮
		}else if(position == mLength - 1){
			_Hondler.tv_item_name.setVisibility(View.INVISIBLE);
			_Hondler.fing_img_item.setImageResource(R.drawable.ic_add);
		}
		return convertView;
	}
	
	private class Hondler{
		ImageView fing_img_item;
		TextView tv_item_name;
	}

}
