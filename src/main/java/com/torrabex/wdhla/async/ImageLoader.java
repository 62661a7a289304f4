/*
 * Loads remote images into ImageViews through three tiers: a soft-reference memory map, one disk
 * file per URL, and an HTTP download on a shared thread pool. DisplayImage records which URL each
 * view last asked for, shows the placeholder and queues loadBitmap, which reads or downloads the
 * file, decodes it, optionally scales and rounds it, and then the result is cached and posted to
 * the UI thread. Size and rounding are read at decode time, so configImage and configRounded
 * belong before DisplayImage calls. The memory cache is keyed by URL alone, so a bitmap cached
 * under one size setting is reused under another.
 */
package com.torrabex.wdhla.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.torrabex.wdhla.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载器: 内存缓存 + 文件缓存 + 后台下载。
 * 文件缓存目录: SD卡挂载时为SD卡下的ztt_wdhla, 否则为应用缓存目录;
 * 文件名为图片地址的hashCode, 保存下载的原始数据(DetailsPicActivity直接读取这些文件)。
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader instance shares these three worker threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	/**
	 * SoftReference lets the runtime reclaim bitmaps under memory pressure; a cleared entry only
	 * costs another decode from the disk file.
	 */
	private final Map<String, SoftReference<Bitmap>> mMemoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/** 每个ImageView最后请求的地址, 复用的列表项只显示最后一次请求的图片 */
	private final Map<ImageView, String> mImageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File mCacheDir;
	private final int mDefaultResId;
	private int mWidth;
	private int mHeight;
	private boolean mRounded;

	public ImageLoader(Context pContext, int pDefaultResId) {
		mDefaultResId = pDefaultResId;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mCacheDir = new File(Environment.getExternalStorageDirectory(), "ztt_wdhla");
		} else {
			mCacheDir = pContext.getCacheDir();
		}
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
	}

	/** 显示尺寸(像素), 图片缩放到该大小 */
	public void configImage(int pWidth, int pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/** 是否显示为圆角图片 */
	public void configRounded(boolean pRounded) {
		mRounded = pRounded;
	}

	/**
	 * 显示图片: 内存中有则直接显示, 否则先显示默认图片, 后台读取文件缓存或下载后在UI线程显示
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		// Recorded before the cache check, so a late background result for an older URL fails the
		// equality check on the UI thread and is dropped.
		mImageViews.put(imageView, url);
		SoftReference<Bitmap> ref = mMemoryCache.get(url);
		Bitmap cached = ref != null ? ref.get() : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(mDefaultResId);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap == null) {
					return;
				}
				// Cached even if the view has since moved to another URL, so the next request for
				// this URL is served from memory.
				mMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(mImageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String url) {
		// The file name is the URL's hashCode, so two URLs with equal hash codes share one file.
		File file = new File(mCacheDir, String.valueOf(url.hashCode()));
		// A missing file triggers a download; if that fails, null is returned and the placeholder
		// stays in the view.
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return null;
		}
		if (mWidth > 0 && mHeight > 0) {
			bitmap = ImageUtils.zoomBitmap(bitmap, mWidth, mHeight);
		}
		if (mRounded) {
			// The corner radius is a sixth of the shorter side, e.g. a 120 by 90 bitmap gets 90 /
			// 6 = 15 pixels.
			bitmap = ImageUtils.RoundedCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 6f);
		}
		return bitmap;
	}

	/** 下载到临时文件, 完成后改名, 避免读到不完整的文件 */
	private boolean download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			// Success depends on the rename, so the final name appears only after the whole body
			// has been written.
			return tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			tmp.delete();
			return false;
		}
	}
}
