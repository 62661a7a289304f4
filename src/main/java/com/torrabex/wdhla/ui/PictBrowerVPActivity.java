/*
 * Shows a swipeable, zoomable set of images chosen by intent extras. browser_category 1 treats
 * each mImagePath entry as a file name inside a cache folder (external ztt_cache when storage is
 * mounted, otherwise the app cache) and shows a title and a current/total counter; any other value
 * treats entries as full paths and hides the counter views. SamplePagerAdapter builds one
 * PhotoView per page and decodes its bitmap from disk, while CustomOnPageChangeListener keeps the
 * counter in step with the selected page.
 */
package com.torrabex.wdhla.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrabex.wdhla.BaseActivity;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.widget.HackyViewPager;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * ----------------------------------------------------------------------------------------------------
 * 功能描述： 图片浏览
 * ----------------------------------------------------------------------------------------
 * 
 */
public class PictBrowerVPActivity extends BaseActivity {

    private ViewPager mViewPager;
    private int index = 0;

    private int currentIndex = 0;
    private String[] mImagePath;

    private String mTitle;

    private TextView pics_tv_top_title;
    private TextView pics_tv_number;
    private TextView pics_tv_index;
    private TextView pics_tv_title;
    private TextView pics_tv_center;
    private ImageButton pics_imgtbn_back;

    private File cacheDir;

    private int browser_category = 0;// 1 => 缓存目录中的文件, 其他 => 完整文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pict_brower_layout);

        // Views must be looked up first because the branch below sets their text and visibility.
        initView();

        browser_category = getIntent().getIntExtra("browser_category", 0);
        // The caller must supply this array, since getCount reads its length.
        mImagePath = getIntent().getStringArrayExtra("mImagePath");
        mTitle = getIntent().getStringExtra("title");
        index = getIntent().getIntExtra("index", 0);

        Log.d("AppLog", "index:" + index);

        if (browser_category == 1) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                cacheDir = new File(
                        Environment.getExternalStorageDirectory(), "ztt_cache");
            } else {
                cacheDir = getCacheDir();
            }
            // Creates the folder, including missing parents, so later file lookups have a
            // directory to resolve against.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

            pics_tv_top_title.setText(mTitle);
            pics_tv_title.setText(mTitle);
            pics_tv_number.setText(String.valueOf(mImagePath.length));
            // index is 0-based and the counter is 1-based: index 0 with 5 paths shows 1 of 5.
            currentIndex = index + 1;
            pics_tv_index.setText(String.valueOf(currentIndex));

        } else {
            pics_tv_top_title.setText(mTitle);
            // In this branch cacheDir stays null; the adapter only reads it when browser_category
            // is 1.
            pics_tv_title.setVisibility(TextView.GONE);
            pics_tv_number.setVisibility(TextView.GONE);
            pics_tv_index.setVisibility(TextView.GONE);
            pics_tv_center.setVisibility(TextView.GONE);
        }

        mViewPager = (HackyViewPager) findViewById(R.id.pict_brower_vp);

        SamplePagerAdapter mSamplePagerAdapter = new SamplePagerAdapter(
                mImagePath, cacheDir);
        // Set before setAdapter because instantiateItem reads browser_category when the first
        // pages are built.
        mSamplePagerAdapter.setBrowser_category(browser_category);

        mViewPager.setAdapter(mSamplePagerAdapter);
        // The listener is attached after the jump, so the initial page does not trigger
        // onPageSelected; the counter was already set above.
        mViewPager.setCurrentItem(index);
        mViewPager.setOnPageChangeListener(new CustomOnPageChangeListener());
    }

    private void initView() {

        pics_imgtbn_back = (ImageButton) findViewById(R.id.pics_imgtbn_back);
        pics_tv_top_title = (TextView) findViewById(R.id.pics_tv_top_title);
        pics_tv_number = (TextView) findViewById(R.id.pics_tv_number);
        pics_tv_index = (TextView) findViewById(R.id.pics_tv_index);
        pics_tv_title = (TextView) findViewById(R.id.pics_tv_title);
        pics_tv_center = (TextView) findViewById(R.id.pics_tv_center);

        pics_imgtbn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PictBrowerVPActivity.this.finish();
            }
        });

    }

    static class SamplePagerAdapter extends PagerAdapter {

        private String[] mImagePath;
        private File cacheDir;

        private int browser_category;

        public int getBrowser_category() {
            return browser_category;
        }

        public void setBrowser_category(int browser_category) {
            this.browser_category = browser_category;
        }

        private SamplePagerAdapter(String[] pImagePath, File pCacheDir) {
            this.mImagePath = pImagePath;
            this.cacheDir = pCacheDir;
        }

        @Override
        public int getCount() {
            return mImagePath.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {

            PhotoView photoView = new PhotoView(container.getContext());

            File file;
            // Category 1 resolves the entry against cacheDir; otherwise the entry itself is the
            // whole path.
            if (browser_category == 1) {
                file = new File(cacheDir, mImagePath[position]);

            } else {
                file = new File(mImagePath[position]);
            }
            // An unreadable or missing file yields a null bitmap, which leaves that page empty.
            Bitmap mBitmap = decodeFile(file);

            photoView.setImageBitmap(mBitmap);

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

            // The returned view is the page key, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to a View.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same PhotoView instantiateItem added, so off-screen pages release their
            // views.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /*
         * 解码文件的工具类
         */
        private Bitmap decodeFile(File f) {
            Bitmap bitmap = null;
            try {
                // decode image size
                BitmapFactory.Options o = new BitmapFactory.Options();

                o.inJustDecodeBounds = true;
                // RGB_565 is a preference for 2 bytes per pixel instead of 4, so a 1000x800 image
                // needs about 1,600,000 bytes.
                o.inPreferredConfig = Bitmap.Config.RGB_565;
                // With inJustDecodeBounds set, this pass only fills the size fields of o and
                // returns no bitmap.
                BitmapFactory.decodeFile(f.getPath(), o);

                o.inJustDecodeBounds = false;
                // No inSampleSize is set, so this pass decodes the image at full resolution.
                bitmap = BitmapFactory.decodeFile(f.getPath(), o);
            } catch (Exception e) {
                // Any exception is printed and null is returned, which leaves the page without a
                // bitmap.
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
            // position is 0-based, so selecting page 2 shows 3; the view is updated even when it
            // is hidden in other categories.
            pics_tv_index.setText(String.valueOf(position + 1));
        }
    }
}
