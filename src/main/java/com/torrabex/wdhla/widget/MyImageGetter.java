/*
 * Supplies the images for HTML shown in a TextView, keeping each downloaded image as a file named
 * by the decimal hashCode of its URL in a cache folder. getDrawable answers at once: from the
 * cache file if it exists, otherwise with a placeholder URLDrawable. In that second case an
 * ImageAsync task downloads, caches and sizes the image, then swaps it into that placeholder and
 * lays out the TextView again. decodeFile records the last decoded size in mImageWidth and
 * mImageHeight, and every sizing step reads those fields and recomputes the shared mw and mh
 * before use. Images wider than 100 px are scaled to the usable width with their aspect ratio
 * kept; narrower ones keep their own size.
 */
package com.torrabex.wdhla.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.widget.TextView;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.ui.WdhArticleDetailsActivity;
import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.SharedPreferencesHelper;
import com.torrabex.wdhla.utils.SharedPreferencesTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 加载 HTML 中的图片，缓存到本地并按屏幕宽度缩放
 */
public class MyImageGetter implements Html.ImageGetter 
{
	private Context				context;
	private TextView				tv;
	private File					cacheDir;
	private SharedPreferencesHelper	mSharedPreferencesHelper;
	/**
	 * Both are read from the same stored screen width and never reassigned, so they always hold
	 * the same value; mScreenWidth picks the margin and mWidth is the base of the drawn width.
	 */
	private int						mWidth, mScreenWidth = 0;
	/**
	 * Target drawn width and height in pixels, shared and overwritten by every sizing step; the
	 * constructor's values are replaced before any image is sized.
	 */
	private float					mw = 0, mh = 0;
	/**
	 * Pixel size of the bitmap most recently decoded by decodeFile, after any sample-size
	 * reduction.
	 */
	private int						mImageWidth, mImageHeight;
	private int						mImgUrlNum = 0;
	/**
	 * Height of the most recent downloaded bitmap wider than 100 px; onPostExecute adds it to the
	 * TextView height, and it stays 0 until such a bitmap is loaded.
	 */
	private int                     mImageExtraHeight;

	public MyImageGetter(Context context, TextView tv)
	{
		this.context = context;
		this.tv = tv;
		mSharedPreferencesHelper = SharedPreferencesHelper.getInstance(context);
		mWidth = mSharedPreferencesHelper.getIntValue(SharedPreferencesTag.MSCREENWIDTH);
		mScreenWidth = mSharedPreferencesHelper.getIntValue(SharedPreferencesTag.MSCREENWIDTH);
		// A stored width above 1000 leaves a 70 px margin and others 30 px here, while the later
		// sizing paths use 20 px for the narrower case.
		if (mScreenWidth > 1000) 
		{
			mw = mWidth -70;
			mh = 320;
		} 
		else 
		{
			mw = mWidth -30;
			mh = 320;
		}
		// External storage is used only while mounted, otherwise the app's private cache folder;
		// MyTagHandler chooses the folder the same way, so both look for the same files.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			cacheDir = new File(Environment.getExternalStorageDirectory(), "ztt_cache");
		} 
		else 
		{
			cacheDir = context.getCacheDir();
		}
		// 判断文件夹是否存在,如果不存在就创建文件夹
		if (!cacheDir.exists()) 
		{
			cacheDir.mkdirs();
		}

	}

	@Override
	public Drawable getDrawable(String source) 
	{
		BitmapDrawable urlDrawable = null;
		// Every source URL, cached or not, is appended to the activity's shared mShareIcon list,
		// once per call.
		WdhArticleDetailsActivity.mShareIcon.add(source);
	    // The cache key is the decimal hashCode of the URL, so two URLs with the same hash share
	    // one file.
	    String fileName = String.valueOf(source.hashCode());
		File file = new File(cacheDir, fileName);
		if (file.exists()) 
		{
			// decodeFile must run before the size calculation below, because it sets mImageWidth
			// and mImageHeight for this image.
			Bitmap bitmap = decodeFile(file);
			//根据手机分辨率来判断 排版风格
			if(mScreenWidth > 1000)
			{
				mw = mWidth-70;
			}
			else
			{
				mw = mWidth-20;		
			}
			if(mImageWidth != 0) 
			{
				// Height scales by the same ratio as width: a 1400x700 bitmap with mWidth 720 (not
				// above 1000) gives mw 700 and mh 700*700/1400 = 350.
				mh = (mImageHeight * mw)/mImageWidth; 
			}
			else
			{
				mh = mImageHeight;
			}
			urlDrawable = new BitmapDrawable(bitmap);

			// Images at most 100 px wide keep their own size instead of being stretched to the
			// text width.
			if(urlDrawable.getIntrinsicWidth() <= 100)
			{
				urlDrawable.setBounds(0, 0, urlDrawable.getIntrinsicWidth(), urlDrawable.getIntrinsicHeight());
			}
			else 
			{
				urlDrawable.setBounds(0, 0, (int)mw, (int)mh);
			}
		} 
		else 
		{
			Resources resources = context.getResources();
			// This placeholder object is returned to the TextView now and is the same one the
			// background task later fills, so the span itself never has to be replaced.
			URLDrawable defaultDrawable = new URLDrawable(resources.getDrawable(R.drawable.default_item_special_logo));
			urlDrawable = defaultDrawable;
			new ImageAsync(defaultDrawable).execute(source);		
		}
		return urlDrawable;
	}

	/**
	 * Wraps an inner drawable whose content can be swapped after layout; draw delegates to it, and
	 * the wrapper's bounds are kept equal to the inner ones so the layout reserves the right
	 * space.
	 */
	private class URLDrawable extends BitmapDrawable 
	{
		private Drawable	drawable;

		@SuppressWarnings("deprecation")
		public URLDrawable(Drawable defaultDraw) 
		{
			setDrawable(defaultDraw);
		}

		private void setDrawable(Drawable nDrawable) 
		{
			drawable = nDrawable;
			//根据手机分辨率来判断 排版风格
			if(mScreenWidth > 1000)
			{
				mw = mWidth-70;	
			}
			else
			{
				mw = mWidth-20;		
			}
			if(mImageWidth != 0) 
			{
				mh = (mImageHeight * mw)/mImageWidth; 
			}
			else
			{
				mh = mImageHeight;
				
			}
			//则动态改变图片的高度:
			int inwidth = drawable.getIntrinsicWidth();
			int inheight = drawable.getIntrinsicHeight();
			if (inwidth <= 100) 
			{
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			} 
			else 
			{
				// Height follows the width ratio: an inner drawable of 1400x700 with mw 700 gives
				// ScaleWidth 0.5 and px 350.
				float ScaleWidth = mw / inwidth;
				int px = (int) (inheight * ScaleWidth);

				Log.d("zttjiangqqimg", "图片的高度为:" + px);
				Log.d("zttjiangqqimg", "图片的原始高度为:" + drawable.getIntrinsicHeight());
				// Both bounds are set because the inner drawable draws within its own bounds,
				// while the wrapper's bounds decide the space the TextView gives the image.
				drawable.setBounds(0, 0, (int)mw, px);
				setBounds(0, 0, (int)mw, px);
			}
		}

		@Override
		public void draw(Canvas canvas) 
		{
			drawable.draw(canvas);
		}
	}

	/**
	 * Downloads one image off the UI thread and hands the sized result to the URLDrawable that
	 * getDrawable returned for it.
	 */
	private class ImageAsync extends AsyncTask<String, Integer, Drawable> 
	{
		private URLDrawable	drawable;

		public ImageAsync(URLDrawable drawable) 
		{
			this.drawable = drawable;
		}

		@Override
		protected Drawable doInBackground(String... params)
		{
			String url = params[0];
			InputStream in = null;
			try 
			{
				HttpGet request = new HttpGet(url);
                HttpClient httpClient = new DefaultHttpClient();
				HttpResponse response = httpClient.execute(request);
				// The whole response body is buffered in memory before it is written to the cache
				// file. Only a complete 200 answer is kept: an error page, or a body shorter than
				// its declared length (the connection dropped), would stay cached as a broken image.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				{
					BufferedHttpEntity bufEntity = new BufferedHttpEntity(response.getEntity());
					long length = response.getEntity().getContentLength();
					// A negative declared length means the server gave none, so the buffered body
					// is accepted as it is.
					if (length < 0 || bufEntity.getContentLength() == length)
					{
						in = bufEntity.getContent();
					}
				}
			} 
			catch (Exception e)
			{
				Log.d("zttjiangqq", "下载服务器图片发生异常:" + e.getMessage());
			} 
			// When the request threw or gave no complete image, a fresh placeholder is returned
			// and nothing is cached.
			if (in == null) {
				drawable = new URLDrawable(ZTTApplication.getInstance().getResources().getDrawable(R.drawable.default_item_special_logo));
				return drawable;
			}
			// Uses the same hash naming as getDrawable, so the next call for this URL loads
			// straight from this file.
			String imageName = String.valueOf(url.hashCode());
			File file = new File(cacheDir, imageName);
			try {
				file.createNewFile();
				FileOutputStream fileout = new FileOutputStream(file);
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				byte data[] = new byte[4096];
				int count;
				while ((count = in.read(data)) != -1) 
				{
					fileout.write(data, 0, count);
				}
				fileout.flush();
				fileout.close();
				Bitmap bitmap = decodeFile(file);
				Drawable image = new BitmapDrawable(bitmap);
				if (image == null) 
				{
					image = new URLDrawable(ZTTApplication.getInstance().getResources().getDrawable(R.drawable.default_item_special_logo));
				}
				// 根据手机分辨率来判断 排版风格
				if (mScreenWidth > 1000) 
				{
					mw = mWidth - 70;
				} 
				else 
				{
					mw = mWidth - 20;
				}
				if (mImageWidth != 0) 
				{
					mh = (mImageHeight * mw) / mImageWidth;
				} 
				else 
				{
					mh = mImageHeight;
				}
				if (image.getIntrinsicWidth() <= 100) 
				{
					image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
				} 
				else 
				{
					// This is the decoded bitmap height, possibly halved by sampling, not the
					// scaled height px.
					mImageExtraHeight = bitmap.getHeight();
					// 则动态改变图片的高度:
					int inwidth = image.getIntrinsicWidth();
					int inheight = image.getIntrinsicHeight();
					float ScaleWidth = mw / inwidth;
					int px = (int) (inheight * ScaleWidth);

					image.setBounds(0, 0, (int) mw, px);
				}
				return image;
			} 
			catch (Exception e)
			{
				// A file left half written is not kept as a cached image.
				file.delete();
				return drawable;
			}
		}

		@Override
		protected void onPostExecute(Drawable result)
		{
			super.onPostExecute(result);
			
			if (result != null) 
			{
				if (result == null) 
				{
					result = new URLDrawable(ZTTApplication.getInstance().getResources()
							.getDrawable(R.drawable.default_item_special_logo));
				}
				drawable.setDrawable(result);
				tv.invalidate();
				// 由于图片大小改变了 那么textview的大小也必须进行调整。
				tv.setHeight(tv.getHeight() + mImageExtraHeight);
				// Clearing ellipsize keeps the taller text from being cut off with an ellipsis.
				tv.setEllipsize(null);
				// Setting the same text again makes the TextView measure its spans anew, now with
				// the swapped drawable's bounds.
				tv.setText(tv.getText());
			}
		}
	}

	// 解码图片
	private Bitmap decodeFile(File f) 
	{
		Bitmap b = null;
		try
		{
			// 解码图片大小
			// 加载照片到内存
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 此处设置为只加载照片的外界信息，包括大小宽度等信息但不包括实际像素点
			opt.inJustDecodeBounds = true;
			// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and keeps no alpha.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			FileInputStream bounds = new FileInputStream(f);
			BitmapFactory.decodeStream(bounds, null, opt);
			bounds.close();
			// A stored width of exactly 320 halves each dimension, so a 640x480 image decodes to
			// 320x240, a quarter of the pixels; any other width decodes at full size.
			if (mWidth == 320) 
			{
				opt.inSampleSize = 2;	
				Log.d("zttimage", "图片小屏幕 缩小2倍");
			} 
			else 
			{
				opt.inSampleSize = 1;
				Log.d("zttimage", "大屏幕 图片已原来尺寸进行显示");
			}
			opt.inJustDecodeBounds = false;
			// A fresh stream is opened because the bounds pass consumed the first one.
			FileInputStream pixels = new FileInputStream(f);
			b = BitmapFactory.decodeStream(pixels, null, opt);
			pixels.close();
			// If decoding gives null, the exception thrown here is caught, null is returned and
			// the size fields keep the previous image's values.
			mImageWidth = b.getWidth();
			mImageHeight = b.getHeight();

		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Decodes a drawable resource at full size in RGB_565; the bounds pass fills outWidth and
	 * outHeight, but they do not change inSampleSize.
	 */
	private Bitmap decodeImage(Resources res, int resId)
	{
		Bitmap b = null;
		try 
		{
			// 解码图片大小
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			BitmapFactory.decodeResource(res, resId, opt);			
			opt.inSampleSize = 1;
			// 加载所需大小的照片
			opt.inJustDecodeBounds = false;
			b = BitmapFactory.decodeResource(res, resId, opt);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return b;
	}

	@SuppressWarnings("unused")
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth)
		{
			// 计算出实际宽高和目标宽高的比率
			if (width > height)
			{
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} 
			else 
			{
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
}
