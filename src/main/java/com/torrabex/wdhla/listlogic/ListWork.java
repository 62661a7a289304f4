/*
 * Runs list requests off the UI thread and reports each outcome to a Handler as a message code. A
 * subclass such as ListFetcher is built with a context, list id, handler and key, and the
 * constructor also selects a cache directory. Each load method starts a new AsyncTask. The task
 * fetches text through a subclass hook and passes it, with the list id and key, to a
 * ListSimpleParse. It then posts a LIST_, REFRESH_ or LOADMORE_ OK or ERROR code. The parsed data
 * is not in the message; it goes wherever the chosen parser writes it.
 */
package com.torrabex.wdhla.listlogic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torrabex.wdhla.utils.Log;
import com.torrabex.wdhla.utils.StrUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

public abstract class ListWork {

	private Context mContext;
	private int mListId = 0;
	private int key = 0;// 控制数据解析
	/**
	 * One parser shared by every task started from this object.
	 */
	private ListParse mParseXml = new ListSimpleParse();
	private File cacheDir;
	private Handler mHandler;

	private JsonSdWorkerTask jsonSdWorkerTask;
	private JsonSdWorkerTaskByParameter jsonSdWorkerTaskByParameter;

	/** 列表联网加载数据结果值 **/
	public static final int LIST_OK = 100;// 列表数据加载成功
	/**
	 * The codes arrive as msg.what. Each task kind posts its own pair, so a handler can tell an
	 * initial load, a refresh and a load-more apart.
	 */
	public static final int LIST_ERROR = 101;// 列表数据加载失败
	public static final int LIST_TIMEOUT = 102;// 列表数据加载超时
	public static final int REFRESH_OK = 103;// 刷新数据成功
	public static final int REFRESH_ERROR = 104;// 刷新数据失败
	public static final int LOADMORE_OK = 105;// 加载更多数据成功
	public static final int LOADMORE_ERROR = 106;// 加载更多数据失败

	/**
	 * Leaves context, handler and list id unset, and skips cache directory setup.
	 */
	public ListWork() {

	}

	/**
	 * pContext is used during construction only when external storage is not mounted.
	 */
	public ListWork(Context pContext, int pListId, Handler hdl, int pKey) {
		mContext = pContext;
		mListId = pListId;
		mHandler = hdl;
		key = pKey;
		_initCachFile();
	}

	/***
	 * 通过get请求获取json数据
	 * 
	 * @param url
	 */
	public void loadJsonDataList(String url) {
		// The error shortcut needs both a null url and a handler. A null url with no handler
		// starts the task, and String.valueOf turns the url into "null".
		if (url == null && mHandler != null) {
			Message msg = new Message();
			msg.what = LIST_ERROR;
			mHandler.sendMessage(msg);
		} else {
			try {
				// A new task on each call, because an AsyncTask instance can execute only once.
				// The key is copied now, so later key changes do not affect this request.
				jsonSdWorkerTask = new JsonSdWorkerTask(key);
				jsonSdWorkerTask.execute(url);
			} catch (RejectedExecutionException e) {
				Log.e("jiangqq", "网络列表ListAsyncTask内部线程池异常");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores pKey in the field, so it also becomes the key for later refresh and load-more calls
	 * on this object.
	 */
	public void loadJsonDataList(String url, HashMap<String, String> map,
			int pKey) {
		key = pKey;
		loadJsonDataList(url, map);
	}

	/***
	 * 通过post请求获取json数据
	 * 
	 * @param url
	 * @param map
	 */
	public void loadJsonDataList(String url, HashMap<String, String> map) {
		if (url == null && mHandler != null) {
			Message msg = new Message();
			msg.what = LIST_ERROR;
			mHandler.sendMessage(msg);
		} else {
			try {
				jsonSdWorkerTaskByParameter = new JsonSdWorkerTaskByParameter(
						key);
				jsonSdWorkerTaskByParameter.execute(url, map);
			} catch (Exception e) {
				Log.e("jiangqq", "网络列表ListAsyncTask内部线程池异常");
				e.printStackTrace();
			}
		}
	}

	/***
	 * 刷新数据，同样使用post方式
	 * 
	 * @param url
	 * @param map
	 */
	public void loadRefreshJsonDataList(String url, HashMap<String, String> map) {
		// No null-url check here; the task runs and posts REFRESH_OK or REFRESH_ERROR.
		try {
			new JsonRefreshSdWorkerTaskByParameter(key).execute(url, map);
		} catch (Exception e) {
			Log.e("jiangqq", "刷新列表AsyncTask内部线程池异常");
			e.printStackTrace();
		}
	}

	/***
	 * 加载更多数据,同样使用post方式
	 * 
	 * @param url
	 * @param map
	 */
	public void loadMoreJsonDataList(String url, HashMap<String, String> map) {
		try {
			new JsonMoreSdWorkerTaskByParameter(key).execute(url, map);
		} catch (Exception e) {
			Log.e("jiangqq", "刷新列表AsyncTask内部线程池异常");
			e.printStackTrace();
		}
	}

	/***
	 * 初始化SD卡缓存文件
	 */
	private void _initCachFile() {
		// Uses a directory on external storage when it is mounted, otherwise the app's internal
		// cache directory. mkdirs creates the directory if it is missing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"ztt_cache");
		} else {
			cacheDir = mContext.getCacheDir();
		}
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	/**
	 * 处理列表缓存
	 * 
	 * @param url
	 * @param key
	 * @return InputStream
	 */
	protected abstract InputStream processSdList(String url, String key);

	/**
	 * 处理网络列表
	 * 
	 * @param url
	 * @return InputStream
	 */
	protected abstract InputStream processInternetList(String url);

	/***
	 * 处理json返回数据
	 * 
	 * @param url
	 * @param map
	 * @return
	 */
	protected abstract String processJsonList(String url,
			HashMap<String, String> map);

	/***
	 * 获取网络json列表加载Task请求
	 * 
	 */
	private class JsonSdWorkerTask extends AsyncTask<Object, Void, Integer> {
		private String url;
		private InputStream is;
		private String content;
		/**
		 * Never changed, so parsers always receive true.
		 */
		private boolean isNewData = true;// 标识是否刷新缓存数据
		private int key = 0;

		public JsonSdWorkerTask(int pkey) {
			this.key = pkey;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int value = LIST_ERROR;
			// params[0] is the url passed to execute.
			url = String.valueOf(params[0]);

			is = processInternetList(url);

			boolean result = false;
			// A null stream gives LIST_ERROR without calling the parser.
			if (is == null) {
				Log.d("jiangqq", "下载顶部推荐信息失败");
				value = LIST_ERROR;
			} else {
				Log.d("jiangqq", "下载顶部推荐信息成功(字节流形式),开始进行转换成字符串");
				content = StrUtils.getStr1FromInputstream(is);
				if (content == null) {
					Log.d("jiangqq", "推荐信息转化失败");
					value = LIST_ERROR;
				} else {
					if (content != null) {
						Log.d("jiangqq", "推荐信息转化字符串成功,开始进行解析");
						// A true result gives LIST_OK; a parse failure, including an unknown list
						// id, gives LIST_ERROR.
						result = mParseXml.parseJsonSdData(mListId, content,
								key, isNewData);
						if (result) {
							value = LIST_OK;
						} else {
							value = LIST_ERROR;
						}
					}
				}
			}

			return value;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// doInBackground returns only LIST_OK or LIST_ERROR, so every completed task posts
			// exactly one message.
			if (result == LIST_OK) {
				Message msg = new Message();
				msg.what = result;
				mHandler.sendMessage(msg);
			} else if (result == LIST_ERROR) {
				Message msg = new Message();
				msg.what = result;
				mHandler.sendMessage(msg);
			}
		}
	}

	/***
	 * 获取网络json列表加载Task请求（需要请求参数）
	 * 
	 */
	private class JsonSdWorkerTaskByParameter extends
			AsyncTask<Object, Void, Integer> {
		private String url;
		private HashMap<String, String> map;
		private String content;
		private boolean isNewData = true;// 标识是否刷新缓存数据
		private int key = 0;

		public JsonSdWorkerTaskByParameter(int pkey) {
			this.key = pkey;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int value = LIST_ERROR;
			url = String.valueOf(params[0]);// 请求地址
			// params[1] must be the HashMap given to execute; the load methods always pass it
			// second.
			map = (HashMap<String, String>) params[1];// 请求参数
			// The subclass hook blocks on this background thread until it returns the response
			// text or null.
			content = processJsonList(url, map);// 返回的json格式数据
			boolean result = false;
			if (content == null) {
				Log.d("jiangqq", "下载列表数据失败");
				value = LIST_ERROR;
			} else {
				if (content != null) {
					Log.d("jiangqq", "下载列表数据成功,开始进行数据解析.");
					result = mParseXml.parseJsonSdData(mListId, content, key,
							isNewData);
					if (result) {
						Log.d("jiangqq", "列表数据解析成功。");
						value = LIST_OK;
					} else {
						value = LIST_ERROR;
					}
				}
			}
			return value;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == LIST_OK) {
				Message msg = new Message();
				msg.what = result;
				mHandler.sendMessage(msg);
			} else if (result == LIST_ERROR) {
				Message msg = new Message();
				msg.what = result;
				mHandler.sendMessage(msg);
			}
		}
	}

	/***
	 * 下拉刷新获取网络json列表加载Task请求，同样请求参数
	 * 
	 */
	private class JsonRefreshSdWorkerTaskByParameter extends
			AsyncTask<Object, Void, Integer> {
		private String url;
		private HashMap<String, String> map;
		private String content;
		private boolean isNewData = true;// 标识是否刷新缓存数据,即列表数据
		private int key = 0;

		public JsonRefreshSdWorkerTaskByParameter(int pkey) {
			this.key = pkey;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int value = REFRESH_ERROR;
			url = String.valueOf(params[0]);// 请求地址
			map = (HashMap<String, String>) params[1];// 请求参数
			content = processJsonList(url, map);// 返回的json格式数据
			boolean result = false;
			if (content == null) {
				Log.d("jiangqq", "刷新底部列表数据失败");
				value = REFRESH_ERROR;
			} else {
				if (content != null) {
					Log.d("jiangqq", "下载底部列表数据成功,开始进行数据解析.");
					result = mParseXml.parseJsonSdData(mListId, content, key,
							isNewData);
					if (result) {
						Log.d("jiangqq", "列表数据解析成功。");
						value = REFRESH_OK;
					} else {
						value = REFRESH_ERROR;
					}
				}
			}

			return value;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The code is only logged here; the message below is posted whether the refresh
			// succeeded or failed.
			if (result == REFRESH_OK) {
				Log.i("jiangqq", "列表内容刷新数据请求成功");
			} else {
				Log.i("jiangqq", "列表内容刷新数据请求失败");
			}
			Message msg = new Message();
			msg.what = result;
			// The handler receives REFRESH_OK or REFRESH_ERROR, never a LIST_ code.
			mHandler.sendMessage(msg);
		}
	}

	/***
	 * 加载更多数据获取网络json列表加载Task请求，同样请求参数
	 * 
	 */
	private class JsonMoreSdWorkerTaskByParameter extends
			AsyncTask<Object, Void, Integer> {
		private String url;
		private HashMap<String, String> map;
		private String content;
		private boolean isNewData = true;// 标识是否刷新缓存数据,即列表数据
		private int key = 0;

		public JsonMoreSdWorkerTaskByParameter(int pkey) {
			this.key = pkey;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int value = LOADMORE_ERROR;
			url = String.valueOf(params[0]);// 请求地址
			map = (HashMap<String, String>) params[1];// 请求参数
			// Same request path as refresh; only the result codes differ.
			content = processJsonList(url, map);// 返回的json格式数据
			boolean result = false;
			if (content == null) {
				Log.d("jiangqq", "刷新底部列表数据失败");
				value = LOADMORE_ERROR;
			} else {
				if (content != null) {
					Log.d("jiangqq", "下载底部列表数据成功,开始进行数据解析.");
					result = mParseXml.parseJsonSdData(mListId, content, key,
							isNewData);
					if (result) {
						Log.d("jiangqq", "列表数据解析成功。");
						value = LOADMORE_OK;
					} else {
						value = LOADMORE_ERROR;
					}
				}
			}

			return value;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == LOADMORE_OK) {
				Log.i("jiangqq", "列表内容加载更多数据请求成功");

			} else {
				Log.i("jiangqq", "列表内容加载更多数据请求失败");
			}
			Message msg = new Message();
			msg.what = result;
			// The handler receives LOADMORE_OK or LOADMORE_ERROR after every completed load-more
			// task.
			mHandler.sendMessage(msg);
		}
	}

}
