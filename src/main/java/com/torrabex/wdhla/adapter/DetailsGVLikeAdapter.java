/*
 * Fills a grid of accounts with an icon and a name from a list given through setLists. The
 * two-argument constructor builds a private ImageLogic that loads the icons at a small configured
 * size. It also decodes the same default drawable as the bitmap passed to each display call.
 */
package com.torrabex.wdhla.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.async.ImageLoader;
import com.torrabex.wdhla.model.GuessYouLikeModel;
import com.torrabex.wdhla.ui.R;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 详情页面-猜你喜欢简述GridView适配器类
 * 
 * @ClassName: DetailsGVLikeAdapter
 * 
 */
public class DetailsGVLikeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private Activity mActivity;
	private ImageLoader mImageLoader;
	private ImageLogic mImageLogic;// ImageLogic对象
	private Bitmap mBitmap;// 预加载图片资源
	private List<GuessYouLikeModel> mLists;

	public void setLists(List<GuessYouLikeModel> pLists) {

		this.mLists = pLists;
	}

	/**
	 * Leaves the inflater and ImageLogic null, so getView works only after the two-argument
	 * constructor.
	 */
	public DetailsGVLikeAdapter() {}

	public DetailsGVLikeAdapter(Context pContext, Activity pActivity) {

		this();
		this.mContext = pContext;
		this.mActivity = pActivity;
		mLayoutInflater = LayoutInflater.from(mContext);
		// Each adapter owns its ImageLogic, set to show default_accont_logo while loading and to
		// cap bitmaps at 60 for both height and width.
		mImageLogic = ImageLogic.create(pContext);
		mImageLogic.configLoadingImage(R.drawable.default_accont_logo);
		mImageLogic.configBitmapMaxHeight(60);
		mImageLogic.configBitmapMaxWidth(60);
		// Decoded once and handed to every display call as the default bitmap.
		mBitmap = BitmapFactory.decodeResource(ZTTApplication.getInstance().getResources(), R.drawable.default_accont_logo);
	}

	@Override
	public int getCount() {
		// Gives zero cells until setLists receives a non-null list.
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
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
			convertView = mLayoutInflater.inflate(R.layout.details_gv_like_item,
					null);
			_Hondler.details_like_item_img = (ImageView)convertView.findViewById(R.id.details_like_item_img);
			_Hondler.details_like_item_tv = (TextView)convertView.findViewById(R.id.details_like_item_tv);
			convertView.setTag(_Hondler);
		} else {
			_Hondler = (Hondler) convertView.getTag();
		}
		// Icon and name are rebound on every call, so recycled cells never keep another account's
		// data.
		mImageLogic.display(_Hondler.details_like_item_img,mLists.get(position).getAccountIcon(),mBitmap);
		_Hondler.details_like_item_tv.setText(mLists.get(position).getAccountName());
		return convertView;
	}
	
	private class Hondler{

		ImageView details_like_item_img;
		TextView details_like_item_tv;
		
	}

}
