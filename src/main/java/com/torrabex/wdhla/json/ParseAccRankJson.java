/*
 * Parses a JSON array of ranked accounts into AccRankModel lists and publishes the list into the
 * application temp map under a key chosen by the request type. For the three rank keys, when
 * isNewData is true, the new list is appended to whatever list is already cached in that type's
 * ACache entry, serialized again with Gson, and stored with that type's own lifetime.
 * parseAccArray is the one JSON-to-model routine, used both for the server response and for the
 * cached copy. Callers check the boolean result to know whether the map entry was written.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.google.gson.Gson;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.model.AccRankModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：热门排行列表数据解析类
 */
public class ParseAccRankJson {


	/**
	 * Result of the latest parse; reassigned on each parseJson call, so an instance only keeps the
	 * last list.
	 */
	List<AccRankModel> mLists = null;
	AccRankModel model = null;
	/**
	 * Taken from the application instance when the parser is constructed; parsed lists are put
	 * here under DeliverConsts keys.
	 */
	HashMap<String, Object> tempMap = ZTTApplication.getInstance()
			.getTempMap();
	/**
	 * Looked up again at the start of every parseJson call rather than at construction.
	 */
	ACache mACache = null;

	/**
	 * 方法描述：解析热门排行列表数据<br/>
	 * 
	 * @param key 1代表热门排行 2代表前一天热门排行 3代表前一周热门排行
	 * @param result 返回的json字符串
	 * @param isNewData 是否是新加载的数据，true，将会新加载的数据进行缓存
	 * @return 解析成功返回true
	 */
	public boolean parseJson(String result, int key, boolean isNewData) {
		boolean isCanContinue = false;
		Log.d("zttjiangqq", "需要解析的热门排行列表数据为:" + result);
		// A null list, meaning the text was not a JSON array, skips caching and publishing, and
		// the method returns false.
		mLists = parseAccArray(result);
		mACache = ACache.get(ZTTApplication.getInstance());
		if (mLists != null) {
			// A key matching none of the three rank values still returns true but writes neither
			// the cache nor the map.
			if (key == RequestURL.VALUE_ACC_RANK) {
				if (isNewData) {
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache
							.getAsString(CacheConsts.CACHE_ACC_ARRAY);
					// With no cached text, or cached text that parses to null or an empty list,
					// the raw response is stored as is; otherwise cached items come first and new
					// ones follow, e.g. 10 cached plus 5 new stores 15, with no duplicates
					// removed.
					if (mCacheData != null) {
						List<AccRankModel> mCacheLists = parseAccArray(mCacheData);
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<AccRankModel> temp = new ArrayList<AccRankModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							// Gson names keys after the model's fields by default, and
							// parseAccArray reads them back by nine fixed keys, so the two have to
							// stay aligned for the merged cache to be readable.
							Gson gson = new Gson();
							String cacheStr = gson.toJson(temp);
							mACache.put(CacheConsts.CACHE_ACC_ARRAY, cacheStr,
									CacheConsts.TIME_ACC_ARRAY);
						} else {
							mACache.put(CacheConsts.CACHE_ACC_ARRAY, result,
									CacheConsts.TIME_ACC_ARRAY);
						}
					} else {
						mACache.put(CacheConsts.CACHE_ACC_ARRAY, result,
								CacheConsts.TIME_ACC_ARRAY);
					}
				}
				// The map receives only the newly parsed list, not the merged cache contents, even
				// when isNewData is true.
				tempMap.put(DeliverConsts.KEY_ACC_RANK, mLists);
			} else if (key == RequestURL.VALUE_ACC_DAY_RANK) {
				if (isNewData) {
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache
							.getAsString(CacheConsts.CACHE_ACC_DAY);
					// Same merge as the overall rank branch, against the previous-day entry and
					// its lifetime.
					if (mCacheData != null) {
						List<AccRankModel> mCacheLists = parseAccArray(mCacheData);
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<AccRankModel> temp = new ArrayList<AccRankModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							Gson gson = new Gson();
							String cacheStr = gson.toJson(temp);
							mACache.put(CacheConsts.CACHE_ACC_DAY, cacheStr,
									CacheConsts.TIME_ACC_DAY);
						} else {
							mACache.put(CacheConsts.CACHE_ACC_DAY, result,
									CacheConsts.TIME_ACC_DAY);
						}
					} else {
						mACache.put(CacheConsts.CACHE_ACC_DAY, result,
								CacheConsts.TIME_ACC_DAY);
					}
				}
				tempMap.put(DeliverConsts.KEY_ACC_DAY_RANK, mLists);
			} else if (key == RequestURL.VALUE_ACC_WEEK_RANK) {
				if (isNewData) {
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache
							.getAsString(CacheConsts.CACHE_ACC_WEEK);
					// Same merge again, against the previous-week entry and its lifetime.
					if (mCacheData != null) {
						List<AccRankModel> mCacheLists = parseAccArray(mCacheData);
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<AccRankModel> temp = new ArrayList<AccRankModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							Gson gson = new Gson();
							String cacheStr = gson.toJson(temp);
							mACache.put(CacheConsts.CACHE_ACC_WEEK, cacheStr,
									CacheConsts.TIME_ACC_WEEK);
						} else {
							mACache.put(CacheConsts.CACHE_ACC_WEEK, result,
									CacheConsts.TIME_ACC_WEEK);
						}
					} else {
						mACache.put(CacheConsts.CACHE_ACC_WEEK, result,
								CacheConsts.TIME_ACC_WEEK);
					}
				}
				tempMap.put(DeliverConsts.KEY_ACC_WEEK_RANK, mLists);
			}
			// True whenever parsing produced a list, including a list from an empty array.
			isCanContinue = true;
		}
		return isCanContinue;
	}

	/**
	 * 方法描述：解析账号列表JSON数组，失败返回null<br/>
	 * 
	 * @param result
	 * @return List<AccRankModel>
	 */
	private List<AccRankModel> parseAccArray(String result) {
		List<AccRankModel> mLists = null;
		try {
			// Text that is not an array throws here and leaves the list null; a bad element later
			// stops the loop and returns the items read so far.
			JSONArray array = new JSONArray(result);
			mLists = new ArrayList<AccRankModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				AccRankModel model = new AccRankModel();
				// getString throws when a key is missing and turns non-string values into text, so
				// each object must carry all nine keys.
				model.setAccount(object.getString("account"));
				model.setAccountClassify(object.getString("accountClassify"));
				model.setAccountContent(object.getString("accountContent"));
				model.setAccountIcon(object.getString("accountIcon"));
				model.setAccountID(object.getString("accountID"));
				model.setAccountName(object.getString("accountName"));
				model.setAccountNum(object.getString("accountNum"));
				model.setId(object.getString("id"));
				model.setQrUrl(object.getString("qrUrl"));
				mLists.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLists;
	}

}
