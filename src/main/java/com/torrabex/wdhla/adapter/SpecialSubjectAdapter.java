/*
 * Shows a list of special-subject items, one row each with title, description, logo, author and a
 * formatted date. The caller hands the list over through setmLists and the ListView pulls rows
 * through getCount and getView. Each new row caches its child views in a ViewHolder stored as the
 * view tag, so recycled rows skip the lookups. The logo is requested from the shared ImageLogic,
 * along with a default bitmap that the constructor decodes once.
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
import android.widget.TextView;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.model.SpecialSubjectModel;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.DateUtil;

import java.util.List;

import tv.pps.modules.imagelogic.ImageLogic;

public class SpecialSubjectAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<SpecialSubjectModel> mLists;
	private ImageLogic mImageLogic;
	/**
	 * Decoded once in the constructor and passed to every display call, so all rows share this
	 * single default bitmap instance.
	 */
	private Bitmap mBitmap;

	public List<SpecialSubjectModel> getmLists() {
		return mLists;
	}

	/**
	 * Only swaps the reference; the caller must ask the ListView to redraw for the new rows to
	 * appear.
	 */
	public void setmLists(List<SpecialSubjectModel> mLists) {
		this.mLists = mLists;
	}

	public SpecialSubjectAdapter(Context pContext, ImageLogic pImageLogic) {
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		mImageLogic = pImageLogic;
		mBitmap = BitmapFactory.decodeResource(ZTTApplication.getInstance()
				.getResources(), R.drawable.default_item_special_logo);

	}

	@Override
	public int getCount() {
		// A list that has not been set yet counts as zero rows, so the adapter can be attached
		// before the data arrives.
		return mLists != null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int pPosition) {
		// The id is just the position, so it changes whenever the list is replaced or reordered.
		return pPosition;
	}

	@Override
	public View getView(final int position, View pConvertView,
			ViewGroup pParent) {
		ViewHolder mViewHolder = null;

		// Rows are inflated and looked up only when there is no recycled view; a recycled view
		// already carries its holder in the tag.
		if (pConvertView == null) {

			mViewHolder = new ViewHolder();
			pConvertView = mLayoutInflater.inflate(
					R.layout.lv_special_subject_item_layout, null);
			mViewHolder.lv_special_subTitle = (TextView) pConvertView
					.findViewById(R.id.lv_special_subTitle);
			mViewHolder.lv_special_subDescribe = (TextView) pConvertView
					.findViewById(R.id.lv_special_subDescribe);
			mViewHolder.lv_special_subLogo = (ImageView) pConvertView
					.findViewById(R.id.lv_special_subLogo);

			mViewHolder.lv_special_subAuthor = (TextView) pConvertView
					.findViewById(R.id.lv_special_subAuthor);
			mViewHolder.lv_special_subDate = (TextView) pConvertView
					.findViewById(R.id.lv_special_subDate);
			pConvertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) pConvertView.getTag();
		}

		mViewHolder.lv_special_subTitle.setText(mLists.get(position)
				.getSubTitle());
		mViewHolder.lv_special_subDescribe.setText(mLists.get(position)
				.getSubDescribe());
		// The logo address and the shared default bitmap go to ImageLogic together, so each row
		// gets a fallback image.
		mImageLogic.display(mViewHolder.lv_special_subLogo, mLists
				.get(position).getSubLogo(), mBitmap);
		mViewHolder.lv_special_subAuthor.setText(mLists.get(position)
				.getSubAuthor());
		// the date is stored in seconds
		long mills = Long.parseLong(mLists.get(position).getSubDate()) * 1000;
		// A value such as "1500" seconds becomes 1500000 ms before formatting; a null or
		// non-numeric string makes Long.parseLong throw NumberFormatException.
		mViewHolder.lv_special_subDate.setText(DateUtil.getTimeConversion(mills));

		return pConvertView;
	}

	/**
	 * Static, so each holder keeps only its five views and no reference to the adapter.
	 */
	private static class ViewHolder {
		private ImageView lv_special_subLogo;
		private TextView lv_special_subTitle;
		private TextView lv_special_subDescribe;
		private TextView lv_special_subAuthor;
		private TextView lv_special_subDate;

	}

}
