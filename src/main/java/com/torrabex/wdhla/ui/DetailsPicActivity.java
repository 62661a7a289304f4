/*
 * Shows a swipeable, zoomable full-screen gallery. It is started with an array of image URLs in
 * "mImageItems" and a starting index in "index". Nothing is downloaded here: each URL is mapped to
 * the file name String.valueOf(url.hashCode()), and the page's bitmap is decoded from that file in
 * a cache directory. The cache directory is the "ztt_wdhla" folder on external storage when that
 * is mounted, otherwise the app's cache directory. The circle indicator is sized to the image
 * count, and CustomOnPageChangeListener keeps its selection in step with the pager.
 */
package com.torrabex.wdhla.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.common.DefineView;
import com.torrabex.wdhla.widget.FlowIndicatorCenter;
import com.torrabex.wdhla.widget.HackyViewPager;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class DetailsPicActivity extends BaseActivity implements DefineView {

	// 帖子图片轮播相关属性
	private HackyViewPager pict_brower_vp;
	private FlowIndicatorCenter headline_circle_indicator;
	/**
	 * Page shown first; it also sets the indicator's first selection.
	 */
	private int mCurrentIndex = 0;
	/**
	 * File names derived from the URLs, not the URLs themselves.
	 */
	private String[] mImageUrlItems;

	private File cacheDir;

	private Button details_pics_imgbtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_pics_layout);
		initView();
		initValidata();
		initListener();
		bindData();
	}

	@Override
	public void initView() {
		details_pics_imgbtn_back = (Button) findViewById(R.id.details_pics_imgbtn_back);
		pict_brower_vp = (HackyViewPager) findViewById(R.id.pict_brower_vp);
		headline_circle_indicator = (FlowIndicatorCenter) findViewById(R.id.headline_circle_indicator);
	}

	@Override
	public void initValidata() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			// A missing extra gives 0, the first image.
			mCurrentIndex = mIntent.getIntExtra("index", 0);
			String[] temp = mIntent.getStringArrayExtra("mImageItems");
			if (temp != null) {
				headline_circle_indicator.setCount(temp.length);
				mImageUrlItems = new String[temp.length];
				for (int i = 0; i < temp.length; i++) {
					// String hash codes can be negative, so a name may look like "-1234". The
					// files must be stored under exactly these names for pages to show anything.
					mImageUrlItems[i] = String.valueOf(temp[i].hashCode());
				}

			} else {
				// Without the image array, the indicator has no dots and the adapter reports zero
				// pages.
				headline_circle_indicator.setCount(0);
			}
			headline_circle_indicator.setSeletion(mCurrentIndex);
		}

		// External storage is used only when its state is MEDIA_MOUNTED; otherwise the internal
		// cache directory is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir = new File(Environment.getExternalStorageDirectory(), "ztt_wdhla"); // 获取SD卡应用程序的目录下边的临时文件
		else
			cacheDir = this.getCacheDir(); // 获取系统缓存目录

		if (!cacheDir.exists())
			cacheDir.mkdirs(); // 建立该文件目录

		pict_brower_vp = (HackyViewPager) findViewById(R.id.pict_brower_vp);
		// A null name array is allowed: getCount then returns 0.
		SamplePagerAdapter mSamplePagerAdapter = new SamplePagerAdapter(mImageUrlItems, cacheDir);
		pict_brower_vp.setAdapter(mSamplePagerAdapter);
		pict_brower_vp.setCurrentItem(mCurrentIndex);
		pict_brower_vp.setOnPageChangeListener(new CustomOnPageChangeListener());

	}

	@Override
	public void initListener() {
		details_pics_imgbtn_back.setOnClickListener(new MyCustonOnClickListener());
	}

	@Override
	public void bindData() {

	}

	@Override
	public void getPageData() {

	}

	@Override
	public void getDataOk() {

	}

	@Override
	public void getDataError() {

	}

	@Override
	public void getDataRefresh() {

	}

	static class SamplePagerAdapter extends PagerAdapter {
		private String[] mImagePath;
		private File cacheDir;

		private SamplePagerAdapter(String[] pImagePath, File pCacheDir) {
			mImagePath = pImagePath;
			cacheDir = pCacheDir;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null array, so the pager shows no pages.
			return mImagePath == null ? 0 : mImagePath.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The page's file is looked up by its hashed name inside the cache directory.
			File file = new File(cacheDir, mImagePath[position]);
			// For a missing or undecodable file this gives null, and the PhotoView is left without
			// an image.
			Bitmap mBitmap = decodeFile(file);
			photoView.setImageBitmap(mBitmap);

			// The view is added to the container here and removed in destroyItem. Returning it
			// lets isViewFromObject match the page by identity.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		private Bitmap decodeFile(File f) {
			Bitmap bitmap = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass only fills in the image bounds without allocating pixels. The
				// second pass decodes the full bitmap. Each pass reads the file anew and closes it.
				options.inJustDecodeBounds = true;
				// RGB_565 stores 2 bytes per pixel and no alpha, half of ARGB_8888.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				BitmapFactory.decodeFile(f.getPath(), options);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(f.getPath(), options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	private class CustomOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicator dot in step with the page the user swiped to.
			headline_circle_indicator.setSeletion(position);
		}
	}

	// 点击事件响应处理器类
	class MyCustonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.details_pics_imgbtn_back:
				finish();
				// Leaves with the zoom animation pair instead of the default transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				break;
			}

		}
	}
}
