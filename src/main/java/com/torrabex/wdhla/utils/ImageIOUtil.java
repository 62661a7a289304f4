/*
 * Loads a local image file, subsampling it while decoding and then scaling it to the requested
 * size, so large files never decode at full resolution.
 */
package com.torrabex.wdhla.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 本地图片读取工具类
 */
public class ImageIOUtil {

	/**
	 * 读取本地图片并缩放为pW x pH; 文件无法解码时返回null
	 */
	public static Bitmap zoomImg(String path, int pW, int pH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while halving again still meets both targets. Example: 1600×1200 to
		// 400×300 takes sample 2 to 4, then stops at 200 < 400. With positive targets, unreadable
		// bounds leave the sample at 1.
		while (options.outWidth / (sample * 2) >= pW && options.outHeight / (sample * 2) >= pH) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		return ImageUtils.zoomBitmap(bitmap, pW, pH);
	}
}
