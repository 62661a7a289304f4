/*
 * Downloads an APK from a URL given in a start intent, shows its progress in a status-bar
 * notification, and on success turns that notification into an install prompt and broadcasts the
 * file's name and path. Each start launches its own background task with the extras captured at
 * that moment, so the service fields only pass values into the task. The task streams the response
 * into a file in the app's internal cache, which the helper creates after a free-space check. The
 * service stops itself once the count of running downloads falls back to zero.
 */
package com.torrabex.wdhla.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.MemoryStatus;
import com.torrabex.wdhla.ui.MainFrameActivity;
import com.torrabex.wdhla.ui.R;
import com.torrabex.wdhla.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 自动更新服务
 */
public class ApkDownService extends Service {
	
	private final static int DOWN_COMPLETE = 0;//下载完成
	private final static int DOWN_FAIL = -1;//下载失败
	/**
	 * Set in onCreate and shared by every download task to post and update notifications.
	 */
	private NotificationManager notificationManager;
	/**
	 * Opens the main screen; each task uses it as the notification's initial tap target.
	 */
	private PendingIntent pendingIntent;
	
	private String apkName;//apk名字
	private String apkUrl;//下载路径
	private Bitmap apkImage;//apk图片
	/**
	 * Used as the notification id, so progress, success and failure updates for one download
	 * replace the same notification; two starts with the same id share one.
	 */
	private int apkId;//apk ID
	private boolean isDelivery;//是不是投递apk
	private String did;
	/**
	 * Incremented in onStart and decremented in onPostExecute, both on the main thread, so it
	 * needs no locking.
	 */
	private int downCount;//进行中的下载数, 全部结束才停止服务
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// Built once so every new notification can reuse it.
		Intent notificationIntent = new Intent(this, MainFrameActivity.class);
		pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent == null){
			stopSelf();
		}else{
			// These fields are overwritten on every start; the task below copies them, so a later
			// start cannot change a download already running.
			apkName = intent.getStringExtra("apkname");
			apkUrl = intent.getStringExtra("apkurl");
			apkImage = intent.getParcelableExtra("apkimage");
			// With no "apkid" extra, a random id from 0 to 9999 keeps concurrent downloads from
			// replacing each other's notification, though a collision is possible.
			apkId = intent.getIntExtra("apkid", new Random().nextInt(10000));
			isDelivery = intent.getBooleanExtra("isdelivery", false);
			did = intent.getStringExtra("did");
			// A missing or empty URL stops the service without counting a download.
			if(apkUrl == null || apkUrl.equals("")){
				stopSelf();
			}else{
				downCount++;
				new ApkDownThread(apkName, apkUrl, apkId, apkImage).execute();
			}
		}
	}
	
	/**
	 * Runs one download: the constructor posts the notification, doInBackground fetches the file
	 * off the main thread, and onPostExecute reports the outcome on the main thread.
	 */
	class ApkDownThread extends AsyncTask<Void, Void, Integer> {

		private String apkName;
		private String apkUrl;
		private int apkId;
		private File apkFile;
		private Notification notification;
		private String apkFilePath;
		
		public ApkDownThread(String apkname, String apkurl, int apkid, Bitmap image){
			apkName = apkname;
			apkUrl = apkurl;
			apkId = apkid;
			notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			notification.when = System.currentTimeMillis();
			notification.tickerText = "正在下载 " + apkName;
			notification.contentIntent = pendingIntent;
			notification.contentIntent.cancel();
			notification.contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
			notification.contentView.setTextViewText(R.id.download_notice_name_tv, apkName + " 正在下载");
			notification.contentView.setTextViewText(R.id.download_notice_speed_tv, "0MB (0%)");
			// Posted at once so the user sees the download before any bytes arrive.
			notificationManager.notify(apkId, notification);
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// Returns null on any failure, including an incomplete body, which maps to DOWN_FAIL.
			apkFile = downloadApkFile(notification, apkUrl, apkName, apkId);
			if(apkFile != null){
				apkFilePath = apkFile.getAbsolutePath();
				Log.d("ppsinfo", "获取apk文件路径:" + apkFilePath);
				return DOWN_COMPLETE;
			}
			return DOWN_FAIL;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(result == DOWN_COMPLETE){
				//apk在私有目录里: 7.0起经FileProvider授权安装器读取, 更早的安装器只认file链接, 文件须对其可读
				Uri uri;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					uri = FileProvider.getUriForFile(ApkDownService.this, getPackageName() + ".fileprovider", apkFile);
				}else{
					apkFile.setReadable(true, false);
					// These parents are apk_cache and .pps as built by getInternalCacheDir, then
					// the cache directory itself; each needs the execute bit for the installer to
					// reach the file.
					apkFile.getParentFile().setExecutable(true, false);
					apkFile.getParentFile().getParentFile().setExecutable(true, false);
					getCacheDir().setExecutable(true, false);
					uri = Uri.fromFile(apkFile);
				}
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				PendingIntent pendingIntent = PendingIntent.getActivity(ApkDownService.this, 0, installIntent, 0);
				notification.tickerText = apkName + " 下载完成";
				notification.when = System.currentTimeMillis();
				notification.contentIntent = pendingIntent;
				// Auto-cancel lets a tap on the finished notification both launch the installer
				// and dismiss it.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.contentView.setTextViewText(R.id.download_notice_speed_tv, getString(R.string.update_notice_finish));
				notification.defaults = Notification.DEFAULT_SOUND;
				notificationManager.notify(apkId, notification);
				
				// Receivers get the display name and absolute path of the finished file.
				Intent intent = new Intent(DeliverConsts.INTENT_APK);
				intent.putExtra("name", apkName);
				intent.putExtra("path", apkFilePath);
				sendBroadcast(intent);
				// The service stops only when this was the last running download, success or
				// failure.
				if(--downCount == 0){
					stopSelf();
				}
			}else if(result == DOWN_FAIL){
				notification.tickerText = apkName + " 下载失败";
				notification.when = System.currentTimeMillis();
				notification.contentView.setTextViewText(R.id.download_notice_speed_tv, getString(R.string.update_notice_error));
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.defaults = Notification.DEFAULT_SOUND;
				notificationManager.notify(apkId, notification);
				if(--downCount == 0){
					stopSelf();
				}
			}
		}
	}
	
	/**
	 * @description 下载apk文件
	 * @param downLoadUrl 下载地址
	 * @return 下载完成的apk文件，失败返回null
	 */
	public File downloadApkFile(Notification notification, String downLoadUrl, String apkName, int apkId){
    	HttpGet httpGet = null;
    	HttpClient httpClient = null;
    	InputStream is = null;
    	FileOutputStream fos = null;
    	File apkFile = null;
    	long bytesWritten = 0;
    	long totalSize = 0;
    	long bytesWrittenTmp = 0L;
		try {
			try {
				URI uri = new URI(downLoadUrl);
				httpGet = new HttpGet(uri);
			} catch (URISyntaxException e) {
				// A URL that fails URI parsing is retried with spaces replaced by '+' through the
				// string constructor.
				downLoadUrl = downLoadUrl.replace(' ', '+');
				httpGet = new HttpGet(downLoadUrl);
				e.printStackTrace();
			}
			httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if(httpResponse == null){
				return null;
			}
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				Log.d("ppsinfo", "apk下载服务器返回ok");
			}else{
				return null;
			}
        	HttpEntity httpEntity = httpResponse.getEntity();
        	if(httpEntity != null){
        		Log.d("ppsinfo", "apk下载空间足够");
        		totalSize = httpEntity.getContentLength();
				apkFile = ApkHelper.isMemoryAvailable(totalSize, apkName);
				if(apkFile == null){
					Log.d("ppsinfo", "apk下载发现空间异常");
					// Aborting releases the connection without reading a body that has nowhere to
					// go.
					httpGet.abort();
					return null;
				}
				is = httpEntity.getContent();
				if(is != null){
			    	fos = new FileOutputStream(apkFile, false);
		   			byte[] block = new byte[1024 * 4];
		   			int readNum = 0;
					while((readNum = is.read(block)) > 0){
						fos.write(block, 0, readNum);
						bytesWritten = bytesWritten + readNum;
						//进度每增加5%刷新一次通知
						if(bytesWrittenTmp == 0 || (int)(bytesWritten * 100 / totalSize) >= bytesWrittenTmp){
							bytesWrittenTmp += 5;
							notification.contentView.setTextViewText(R.id.download_notice_speed_tv, ApkHelper.getMsgSpeed(bytesWritten, totalSize));
				        	notificationManager.notify(apkId, notification);
						}
					}
					fos.flush();
				}else{
					return null;
				}
        	}else{
        		return null;
        	}
	   	}catch (Exception e) {
	   		e.printStackTrace();
            return null;
	   	}finally{  
	   		try{
		   		if(fos != null){
		   			fos.close();
		   		}
		   		if(is != null){
		   			is.close();
		   		}	    			
	   		}catch(IOException e){
	   			e.printStackTrace();
	   		}
	   		if(httpClient != null){
	   			httpClient.getConnectionManager().shutdown(); 
	   		}
	   	}
	   	// Guards against a body that ended before the reported length.
	   	if(bytesWritten >= totalSize){
	   		return apkFile;
	   	}
	   	return null;
	}
	
	/**
	 * Formats sizes and progress text and picks the cache file for a download.
	 */
	public static class ApkHelper {
		
		/**
		 * Byte thresholds used by getSize: below SIZE_BT shows bytes, below SIZE_KB shows
		 * kilobytes, below SIZE_MB shows megabytes.
		 */
		private static final float SIZE_BT = 1024L;
		private static final float SIZE_KB = 1024 * 1024f;
		private static final float SIZE_MB = 1024 * 1024 * 1024f;

		/**
		 * For 1536 of 3072 bytes this gives "1.5KB/3.0KB (50.0%)".
		 */
		public static String getMsgSpeed(long downSize, long allSize) {
			StringBuffer sBuf = new StringBuffer();
			sBuf.append(getSize(downSize)).append("/").append(getSize(allSize)).append(" ").append(getPercentSize(downSize, allSize));
			return sBuf.toString();
		}
		
		/**
		 * Rounds to one decimal: 1536 becomes 1536/1024 = 1.5, then round(15)/10 = 1.5, giving
		 * "1.5KB". Negative sizes and sizes from SIZE_MB up return an empty string.
		 */
		public static String getSize(long size) {
			if (size >= 0 && size < SIZE_BT) {
				double i = Math.round(10 * size) / 10.0;
				return i + "B";
			} else if (size >= SIZE_BT && size < SIZE_KB) {
				float kbsize = size / SIZE_BT;
				double i = Math.round(10 * kbsize) / 10.0;
				return i + "KB";
			} else if (size >= SIZE_KB && size < SIZE_MB) {
				float mbsize = size / SIZE_KB;
				double i = Math.round(10 * mbsize) / 10.0;
				return i + "MB";
			} else {
				return "";
			}
		}
		
		/**
		 * A zero total yields "(0.0%)" instead of dividing; 512 of 1024 yields "(50.0%)".
		 */
		public static String getPercentSize(long downSize, long allSize) {
			String percent = "0.0";
			if (allSize == 0) {
				percent = "0.0";
			} else {
				DecimalFormat df = new DecimalFormat("0.0");
				double percentD = ((double) downSize / (double) allSize) * 100;
				percent = df.format(percentD);
			}

			percent = "(" + percent + "%)";
			return percent;
		}
		
	    public static String getProgressText(long totalSize, long apkSize){
	    	// Converts bytes to megabytes with two decimals, e.g. 1572864 gives "1.50M".
	    	return String.format("%.2f", (totalSize/1024.0/1024.0)) +  "M"  + "/" + String.format("%.2f", (apkSize/1024.0/1024.0)) + "M";
	    }
	    
	    public static File getExternalCacheDir(){
	    	String path = Environment.getExternalStorageDirectory().getPath();
	    	path += "/.pps/";
	    	File file = new File(path);
	    	if(!file.exists()){
	    		// mkdir creates one level only, so .pps is made before apk_cache.
	    		file.mkdir();
	    	}
	    	path += "apk_cache/";
	    	file = new File(path);
	    	if(!file.exists()){
	    		file.mkdir();
	    	}
	    	return file;
	    }
	    
	    public static File getInternalCacheDir(Context context){
	    	String path = context.getCacheDir().getPath();
	    	path += "/.pps/";
	    	File file = new File(path);
	    	if(!file.exists()){
	    		file.mkdir();
	    	}
	    	path += "apk_cache/";
	    	file = new File(path);
	    	if(!file.exists()){
	    		file.mkdir();
	    	}
	    	return file;
	    }
	    
	    /**
	     * Requires free internal space above the APK size plus a 1 MB margin; returns a freshly
	     * created file, or null when space is short.
	     */
	    public static File isMemoryAvailable(long apkSize, String apkName){
	    	File apkFile = null;
			long apkDownSize = 1024 * 1024L;//留1M的空间
			long totalSize = apkSize + apkDownSize;
			//apk只存在应用私有目录: 共享的外部存储上, 别的应用能在安装前把它换掉
			if(MemoryStatus.getAvailableInternalMemorySize() > totalSize){
				apkFile = createFile(false, apkName);
			}
			return apkFile;
	    }
	    
	    public static File createFile(boolean isSDCard, String apkName){
	    	String apkPath = "";
	    	if(isSDCard){
	    		apkPath = getExternalCacheDir().getPath();
	    	}else{
	    		apkPath = getInternalCacheDir(ZTTApplication.getInstance()).getPath();
	    	}
			File apkFile = new File(apkPath, apkName + ".apk");
		    // An existing file is deleted and recreated so no earlier bytes remain; a
		    // createNewFile failure is only printed, and the File is still returned.
		    if(!apkFile.exists()){
		    	try {
					apkFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		   	}else{
		   		apkFile.delete();
		   		try {
					apkFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		   	}
		    return apkFile;
	    }
	}
}
