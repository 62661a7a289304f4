/*
 * Binds a list of related articles to rows that each offer two layouts: a large-picture block and
 * a text block with an optional small image, date and a second text field. The caller supplies the
 * list through setmLists, and getView then reads each model's logo, title, second text field and
 * date. Every fifth row, counting from zero, tries the large-picture block. Any row whose logo
 * equals one fixed URL string falls back to the text block with its image hidden. Images load
 * through the shared ImageLogic passed to the constructor.
 */
package com.torrabex.wdhla.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.model.RelatedArticleModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.DateUtil;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

/**
 * 文章推荐页面适配器
 * 
 * @ClassName: ArticleListAdapter
 *
 */
public class ArticleListAdapter extends BaseAdapter {

	private Context mContext;// 上下文对象
	private LayoutInflater mLayoutInflater;// 布局渲染器类
	private ImageLogic mImageLogic;// ImageLogic对象
	private List<RelatedArticleModel> mLists;// 文章列表信息
	/**
	 * Decoded once, then passed to every display call as the default bitmap, so no row decodes the
	 * drawable again.
	 */
	private Bitmap mBitmap;// 预加载图片资源

	@SuppressWarnings("deprecation")
	public ArticleListAdapter(Context pContext, ImageLogic pImageLogic) {
		this.mContext = pContext;
		this.mLayoutInflater = LayoutInflater.from(pContext);
		this.mImageLogic = pImageLogic;
		// Decoding uses the application's resources rather than pContext.
		mBitmap = BitmapFactory.decodeResource(ZTTApplication.getInstance()
				.getResources(), R.drawable.default_item_special_logo);
	}

	public List<RelatedArticleModel> getmLists() {
		return mLists;
	}

	/**
	 * Only swaps the reference without calling notifyDataSetChanged, so the view shows the new
	 * data only after the caller triggers a refresh.
	 */
	public void setmLists(List<RelatedArticleModel> pLists) {
		this.mLists = pLists;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so the adapter can be attached before data arrives.
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Has no null check, unlike getCount, so it relies on a list having been set.
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Hondler _Hondler;
		// Inflates and looks up the views only for a new row, then caches them in the tag so
		// recycled rows skip findViewById.
		if (convertView == null) {
			_Hondler = new Hondler();
			convertView = mLayoutInflater.inflate(
					R.layout.lv_article_list_item_layout, null);
			_Hondler.item_relativ_one = (RelativeLayout) convertView
					.findViewById(R.id.item_relativ_one);
			_Hondler.item_image_one_logo = (ImageView) convertView
					.findViewById(R.id.item_image_one_logo);
			_Hondler.item_image_one_title = (TextView) convertView
					.findViewById(R.id.item_image_one_title);
			_Hondler.item_linear_two = (LinearLayout) convertView
					.findViewById(R.id.item_linear_two);
			_Hondler.item_image_two_logo = (ImageView) convertView
					.findViewById(R.id.item_image_two_logo);
			_Hondler.item_tv_two_title = (TextView) convertView
					.findViewById(R.id.item_tv_two_title);
			_Hondler.item_tv_two_articleAcc = (TextView) convertView
					.findViewById(R.id.item_tv_two_articleAcc);
			_Hondler.item_tv_two_articleDate = (TextView) convertView
					.findViewById(R.id.item_tv_two_articleDate);
			convertView.setTag(_Hondler);
		} else {

			_Hondler = (Hondler) convertView.getTag();
		}

		String articleLogo = mLists.get(position).getArticleLogo();
		// Positions 0, 5, 10 and so on take the large-picture path. Position 6, for example, gives
		// 6 % 5 = 1 and goes to the text branch.
		if (position % 5 == 0) {
			// equals is called on articleLogo, so each model's logo must be non-null.
			if (articleLogo.equals("http://www.site.example/")) {
				/***
				 * 文章头像为默认头像时，将图片隐藏，使用无图的布局显示文章
				 */
				_Hondler.item_relativ_one.setVisibility(View.GONE);
				_Hondler.item_linear_two.setVisibility(View.VISIBLE);
				_Hondler.item_image_two_logo.setVisibility(View.GONE);
				_Hondler.item_tv_two_title.setText(mLists.get(position)
						.getArticleTitle());
				_Hondler.item_tv_two_articleAcc.setText(mLists.get(position)
						.getArticleAcc());
				// The date string is read as seconds and scaled to milliseconds for DateUtil. For
				// example, "1400000000" becomes 1400000000000L. A non-numeric string throws
				// NumberFormatException.
				long mills = (Long.parseLong(mLists.get(position)
						.getArticleDate())) * 1000;
				_Hondler.item_tv_two_articleDate.setText(DateUtil
						.getTimeConversion(mills));
			} else {
				// Both blocks have their visibility set in every branch because a recycled
				// convertView still carries the previous row's state.
				_Hondler.item_relativ_one.setVisibility(View.VISIBLE);
				_Hondler.item_linear_two.setVisibility(View.GONE);
				mImageLogic.display(_Hondler.item_image_one_logo, mLists.get(
						position).getArticleLogo(), mBitmap);
				_Hondler.item_image_one_title.setText(mLists.get(position)
						.getArticleTitle());
			}
		} else {
			_Hondler.item_relativ_one.setVisibility(View.GONE);
			_Hondler.item_linear_two.setVisibility(View.VISIBLE);
			if (articleLogo.equals("http://www.site.example/")) {
				_Hondler.item_image_two_logo.setVisibility(View.GONE);
			} else {
				mImageLogic.display(_Hondler.item_image_two_logo, mLists.get(
						position).getArticleLogo(), mBitmap);
				_Hondler.item_image_two_logo.setVisibility(View.VISIBLE);
			}
			_Hondler.item_tv_two_title.setText(mLists.get(position)
					.getArticleTitle());
			_Hondler.item_tv_two_articleAcc.setText(mLists.get(position)
					.getArticleAcc());
			long mills = (Long.parseLong(mLists.get(position).getArticleDate())) * 1000;
			_Hondler.item_tv_two_articleDate.setText(DateUtil
					.getTimeConversion(mills));
		}
		return convertView;
	}

	/**
	 * Holds the views of one row, stored as the row's tag.
	 */
	private class Hondler {

		RelativeLayout item_relativ_one;
		ImageView item_image_one_logo;
		TextView item_image_one_title;
		LinearLayout item_linear_two;
		ImageView item_image_two_logo;
		TextView item_tv_two_title;
		TextView item_tv_two_articleAcc;
		TextView item_tv_two_articleDate;
	}

}
