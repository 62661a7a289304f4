// Stand-in for the tv.pps.modules.imagelogic image loader, which no registry serves. A small
// working loader: display() shows the loading image at once, then a worker thread takes the file
// from the disk cache (ImageUtils.getDiskCacheDir) or fetches it over HttpURLConnection, decodes it
// scaled down to the configured maximum size, keeps the bitmap in memory and hands it to the main
// thread, which sets it on the view unless the view has since been given another URL.
// pauseWork(true) and onPause() hold work that has not started; pauseWork(false) and onResume()
// release it.
package tv.pps.modules.imagelogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImageLogic {

	private static final Executor WORKERS = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageLogic");
			thread.setDaemon(true);
			return thread;
		}
	});

	// Decoded bitmaps of every loader, keyed by URL and size limits, up to an eighth of the heap.
	private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ImageDisplayConfig mConfig = new ImageDisplayConfig();
	// The URL each view was last given; guarded by mLock.
	private final Map<ImageView, String> mViews = new WeakHashMap<ImageView, String>();
	private final List<Runnable> mHeld = new ArrayList<Runnable>();
	private final Object mLock = new Object();
	private boolean mPaused;

	private ImageLogic(Context context) {
		mContext = context.getApplicationContext();
	}

	public static ImageLogic create(Context context) {
		return new ImageLogic(context);
	}

	public ImageDisplayConfig getDisplayConfig() {
		return mConfig;
	}

	public void configBitmapMaxWidth(int width) {
		mConfig.bitmapMaxWidth = width;
	}

	public void configBitmapMaxHeight(int height) {
		mConfig.bitmapMaxHeight = height;
	}

	public void configLoadingImage(int resId) {
		mConfig.loadingImage = resId;
	}

	public void display(ImageView view, String url) {
		display(view, url, null);
	}

	/** Shows loading (or the configured loading image when it is null) until url's bitmap is in. */
	public void display(ImageView view, String url, Bitmap loading) {
		synchronized (mLock) {
			mViews.put(view, url);
		}
		final int maxWidth = mConfig.bitmapMaxWidth;
		final int maxHeight = mConfig.bitmapMaxHeight;
		String key = url + "#" + maxWidth + "x" + maxHeight;
		Bitmap cached = url == null ? null : MEMORY.get(key);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		if (loading != null) {
			view.setImageBitmap(loading);
		} else if (mConfig.loadingImage != 0) {
			view.setImageResource(mConfig.loadingImage);
		}
		if (url != null && url.length() > 0) {
			submit(new Load(view, url, key, maxWidth, maxHeight));
		}
	}

	/** true holds work that has not started yet, false releases it. */
	public void pauseWork(boolean pause) {
		List<Runnable> released;
		synchronized (mLock) {
			mPaused = pause;
			if (pause) {
				return;
			}
			released = new ArrayList<Runnable>(mHeld);
			mHeld.clear();
		}
		for (Runnable task : released) {
			WORKERS.execute(task);
		}
	}

	public void onResume() {
		pauseWork(false);
	}

	public void onPause() {
		pauseWork(true);
	}

	private void submit(Runnable task) {
		synchronized (mLock) {
			if (mPaused) {
				mHeld.add(task);
				return;
			}
		}
		WORKERS.execute(task);
	}

	private boolean wants(ImageView view, String url) {
		synchronized (mLock) {
			return url.equals(mViews.get(view));
		}
	}

	private class Load implements Runnable {
		private final ImageView mView;
		private final String mUrl;
		private final String mKey;
		private final int mMaxWidth;
		private final int mMaxHeight;

		Load(ImageView view, String url, String key, int maxWidth, int maxHeight) {
			mView = view;
			mUrl = url;
			mKey = key;
			mMaxWidth = maxWidth;
			mMaxHeight = maxHeight;
		}

		@Override
		public void run() {
			synchronized (mLock) {
				if (mPaused) {
					mHeld.add(this);
					return;
				}
			}
			if (!wants(mView, mUrl)) {
				return;
			}
			Bitmap bitmap = MEMORY.get(mKey);
			if (bitmap == null) {
				byte[] data = readCachedOrFetch(mUrl);
				bitmap = data == null ? null : decode(data, mMaxWidth, mMaxHeight);
				if (bitmap == null) {
					return;
				}
				MEMORY.put(mKey, bitmap);
			}
			final Bitmap result = bitmap;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (wants(mView, mUrl)) {
						mView.setImageBitmap(result);
					}
				}
			});
		}
	}

	private byte[] readCachedOrFetch(String url) {
		File dir = ImageUtils.getDiskCacheDir(mContext);
		File file = new File(dir, md5(url));
		try {
			if (file.isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					return readAll(in);
				} finally {
					in.close();
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			byte[] data;
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				try {
					data = readAll(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			// Written under a temporary name, so a half-written file is never read as cached.
			dir.mkdirs();
			File part = new File(dir, file.getName() + ".part");
			OutputStream out = new FileOutputStream(part);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			part.renameTo(file);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Decodes data so that it fits maxWidth x maxHeight (0 = no limit), keeping its proportions. */
	static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		float scale = 1f;
		if (maxWidth > 0) {
			scale = Math.min(scale, (float) maxWidth / width);
		}
		if (maxHeight > 0) {
			scale = Math.min(scale, (float) maxHeight / height);
		}
		// Subsample by powers of two while the result stays at least as large as the target.
		int sample = 1;
		while (width / (sample * 2) >= width * scale && height / (sample * 2) >= height * scale) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null || scale >= 1f) {
			return bitmap;
		}
		int targetWidth = Math.max(1, Math.round(width * scale));
		int targetHeight = Math.max(1, Math.round(height * scale));
		if (bitmap.getWidth() <= targetWidth && bitmap.getHeight() <= targetHeight) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
	}

	private static String md5(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(value.hashCode());
		}
	}
}
