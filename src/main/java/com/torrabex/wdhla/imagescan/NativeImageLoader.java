/*
 * Decodes local image files to thumbnail size on one background thread and keeps them in an LRU
 * cache capped at one eighth of the heap. A cache hit returns the bitmap at once; a miss returns
 * null and later passes the result, possibly null, to the callback on the main thread.
 */
package com.torrabex.wdhla.imagescan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载器(单例): 在后台线程按目标尺寸解码本地图片, 结果缓存在内存中, 并在UI线程回调
 */
public class NativeImageLoader {

	private static final NativeImageLoader instance = new NativeImageLoader();

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final LruCache<String, Bitmap> mMemoryCache;

	private NativeImageLoader() {
		// 使用最大可用内存的1/8作为缓存(单位KB)
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are in KB to match the capacity unit; a 100 by 100 ARGB_8888 bitmap has
				// 400 row bytes, so 40000 / 1024 counts as 39.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return instance;
	}

	/**
	 * 已缓存时直接返回图片; 否则返回null, 在后台解码后通过mCallBack在UI线程返回
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack mCallBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded = decodeThumbBitmapForFile(path, mPoint.x, mPoint.y);
				if (decoded != null) {
					// Failed decodes are not cached, so a later call for the same path tries
					// again.
					mMemoryCache.put(path, decoded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.onImageLoader(decoded, path);
					}
				});
			}
		});
		return null;
	}

	/** 按目标宽高计算采样率解码, 解码后的图片不小于目标尺寸 */
	private Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while the halved image still covers the target; e.g. 1000 by 800 for
		// 200 by 200 goes 1, 2, 4 and stops, since 1000 / 8 = 125 is under 200.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 本地图片加载完成的回调
	 */
	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
