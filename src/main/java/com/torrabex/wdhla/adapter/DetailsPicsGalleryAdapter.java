/*
 * Shows a horizontal gallery of screenshots, one cell per URL in the array set through
 * setUrlItems. The two-argument constructor creates the ImageLoader that getView uses. That loader
 * shows default_details_pics as its fallback and gets a DisplayImage call with the Activity for
 * each cell.
 */
package com.torrabex.wdhla.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrabex.wdhla.async.ImageLoader;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

/**
 * 详情页面-账号截图Gallery适配器类
 * 
 * @ClassName: DetailsPicsGalleryAdapter
 *
 */
public class DetailsPicsGalleryAdapter extends BaseAdapter {
	
	private Activity mActivity;
	private LayoutInflater mLayoutInflater;
	private ImageLoader mImageLoader;// 自定义图片加载器
	private String[] mUrlItems;// 图片地址数组

/**
 * 辅助方法
 */
	public String[] getUrlItems() {
		
		return mUrlItems;
	}
	public void setUrlItems(String[] mUrlItems) {
		this.mUrlItems = mUrlItems;
	}

	/**
	 * Sets only the inflater. mImageLoader and mActivity stay null, so getView requires the
	 * two-argument constructor.
	 */
	public DetailsPicsGalleryAdapter(Context pContext){

		mLayoutInflater = LayoutInflater.from(pContext);
	}
	
	public DetailsPicsGalleryAdapter(Context pContext,Activity pActivity){
		this(pContext);
		mActivity = pActivity;
		// The loader is configured with 150 and 220 through configImage.
		mImageLoader = new ImageLoader(pContext, R.drawable.default_details_pics);
		mImageLoader.configImage(150, 220);
	}
	
	@Override
	public int getCount() {
		
		// A null array gives an empty gallery.
		return mUrlItems!=null?mUrlItems.length:0;
	}

	@Override
	public Object getItem(int position) {
		
		// Logs the URL on every call.
		Log.d("appdebug", "图片截图地址为:"+mUrlItems[position]);
		return mUrlItems[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hondler _Hondler;
		if(convertView == null){
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(R.layout.details_pics_account_item, null);
			/** Gallery 控件 item 项里面图片属性ImageView */
			_Hondler.img_details_pics = (ImageView)convertView.findViewById(R.id.img_details_pics);
			convertView.setTag(_Hondler);
		}else{
			_Hondler = (Hondler)convertView.getTag();
		}
		/** 通过图片加载器显示Gallery 控件Item项里面的截图 */
		mImageLoader.DisplayImage(mUrlItems[position], mActivity, _Hondler.img_details_pics);
		return convertView;
	}
	
	private class Hondler{
		
		ImageView img_details_pics;// 详情截图控件对象
	}

}
