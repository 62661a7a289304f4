/*
 * Parses a JSON array of articles into RelatedArticleModel lists and, depending on the request
 * key, publishes them under a matching key in the application temp map. The per-account list key
 * is published without caching; the all-network, daily, weekly and recommended keys also, when
 * isNewData is true, merge the new list into that key's ACache entry through Gson and store it
 * with that key's lifetime. parseData converts both the server response and cached text, so
 * anything written to the cache has to be readable by it. A false result means the input was not a
 * JSON array and nothing was cached or published.
 */
package com.torrabex.wdhla.json;

import android.util.Log;

import com.google.gson.Gson;
import com.torrabex.wdhla.ZTTApplication;
import com.torrabex.wdhla.cache.ACache;
import com.torrabex.wdhla.cache.CacheConsts;
import com.torrabex.wdhla.common.DeliverConsts;
import com.torrabex.wdhla.common.RequestURL;
import com.torrabex.wdhla.model.RelatedArticleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：根据公共账号获取指定微文章的JSON数据内容
 */
public class ParseArticleListByAccJson {

	private HashMap<String, Object> tempMap = ZTTApplication.getInstance()
			.getTempMap();
	private RelatedArticleModel model = null;
	/**
	 * Holds only the most recent parse result.
	 */
	private List<RelatedArticleModel> mLists = null;
	/**
	 * Obtained again at the start of each parseJson call.
	 */
	private ACache mACache;

	/**
	 * 方法描述：解析文章列表JSON数据<br/>
	 *
	 * @param key 7代表最近全网 8代表当日热 9代表一周热 10代表公共账号内部的文章列表 6代表推荐
	 * @param result
	 * @param isNewData
	 * @return 解析成功返回true
	 */
	public boolean parseJson(String result, int key, boolean isNewData) {
		boolean isCanGet = false;
		Log.d("zttjiangqq", "需要解析的指定账号的微文章数据为:" + result);
		mACache = ACache.get(ZTTApplication.getInstance());
		// A null list skips every branch; an empty array still passes and is published as an empty
		// list.
		mLists = parseData(result);
		if (mLists != null) {
			// 根据key进行不同的数据组装操作
			if (key == RequestURL.VALUE_ARTICLE_LIST) {
				// Article lists inside an account page bypass the cache entirely.
				tempMap.put(DeliverConsts.KEY_ARTICLE_LIST, mLists);
			} else if (key == RequestURL.VALUE_ARTICLE_BROWSER_ALL) {
				// 最近全网
				if (isNewData) {
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache
							.getAsString(CacheConsts.CACHE_WX_ARTICLE_ARRAY);
					// When nothing is cached yet, the server text is stored verbatim rather than
					// serialized again.
					if (mCacheData != null) {
						List<RelatedArticleModel> mCacheLists = parseData(mCacheData);
						// Cached items come first and new ones are appended, for every key.
						// None of them removes duplicates.
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<RelatedArticleModel> temp = new ArrayList<RelatedArticleModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							// Gson names keys after the model's fields by default, and parseData
							// reads them back by ten fixed keys, so the two have to stay aligned.
							Gson gson = new Gson();
							String cacheStr = gson.toJson(temp);
							mACache.put(CacheConsts.CACHE_WX_ARTICLE_ARRAY, cacheStr,
									CacheConsts.TIME_ARTICL_ARRAY);
						} else {
							// Reached when cached text exists but parses to null or an empty list;
							// that entry is replaced by the new response.
							mACache.put(CacheConsts.CACHE_WX_ARTICLE_ARRAY, result,
									CacheConsts.TIME_ARTICL_ARRAY);
						}
					} else {
						mACache.put(CacheConsts.CACHE_WX_ARTICLE_ARRAY, result,
								CacheConsts.TIME_ARTICL_ARRAY);
					}
				}
				// Only the freshly parsed page goes into the map, not the merged cache contents.
				tempMap.put(DeliverConsts.KEY_ARTICLE_BROWSER_ALL, mLists);
			} else if (key == RequestURL.VALUE_ARTICLE_BROWSER_DAY) {
				// 当日热
				if (isNewData) {
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache
							.getAsString(CacheConsts.CACHE_WX_ARTICLE_DAY);
					// Same merge as the all-network branch, against the daily entry and
					// TIME_ARTICL_DAY.
					if (mCacheData != null) {
						List<RelatedArticleModel> mCacheLists = parseData(mCacheData);
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<RelatedArticleModel> temp = new ArrayList<RelatedArticleModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							Gson gson = new Gson();
							String cacheStr = gson.toJson(temp);
							mACache.put(CacheConsts.CACHE_WX_ARTICLE_DAY, cacheStr,
									CacheConsts.TIME_ARTICL_DAY);
						} else {
							mACache.put(CacheConsts.CACHE_WX_ARTICLE_DAY, result,
									CacheConsts.TIME_ARTICL_DAY);
						}
					} else {
						mACache.put(CacheConsts.CACHE_WX_ARTICLE_DAY, result,
								CacheConsts.TIME_ARTICL_DAY);
					}
				}
				tempMap.put(DeliverConsts.KEY_ARTICLE_BROWSER_DAY, mLists);
			} else if (key == RequestURL.VALUE_ARTICLE_BROWSER_WEEK) {
				// 一周热
				if (isNewData) {
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache
							.getAsString(CacheConsts.CACHE_WX_ARTICLE_WEEK);
					// Same merge, against the weekly entry and TIME_ARTICL_WEEK.
					if (mCacheData != null) {
						List<RelatedArticleModel> mCacheLists = parseData(mCacheData);
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<RelatedArticleModel> temp = new ArrayList<RelatedArticleModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							Gson gson = new Gson();
							String cacheStr = gson.toJson(temp);
							mACache.put(CacheConsts.CACHE_WX_ARTICLE_WEEK, cacheStr,
									CacheConsts.TIME_ARTICL_WEEK);
						} else {
							mACache.put(CacheConsts.CACHE_WX_ARTICLE_WEEK, result,
									CacheConsts.TIME_ARTICL_WEEK);
						}
					} else {
						mACache.put(CacheConsts.CACHE_WX_ARTICLE_WEEK, result,
								CacheConsts.TIME_ARTICL_WEEK);
					}
				}
				tempMap.put(DeliverConsts.KEY_ARTICLE_BROWSER_WEEK, mLists);
			} else if (key == RequestURL.VALUE_ARTICLE_BROWSER_RECOM) {
				// 推荐文章
				if (isNewData) {
					Log.d("zttjiangqq", "开始缓存数据...");
					String mCacheData = mACache
							.getAsString(CacheConsts.CACHE_WX_ARTICLE_RECOM);
					// Same merge, against the recommended entry and TIME_RECOM_ARTICL.
					if (mCacheData != null) {
						List<RelatedArticleModel> mCacheLists = parseData(mCacheData);
						if (mCacheLists != null && mCacheLists.size() > 0) {
							List<RelatedArticleModel> temp = new ArrayList<RelatedArticleModel>();
							temp.addAll(mCacheLists);
							temp.addAll(mLists);
							Gson gson = new Gson();
							String cacheStr = gson.toJson(temp);
							mACache.put(CacheConsts.CACHE_WX_ARTICLE_RECOM, cacheStr,
									CacheConsts.TIME_RECOM_ARTICL);
						} else {
							mACache.put(CacheConsts.CACHE_WX_ARTICLE_RECOM, result,
									CacheConsts.TIME_RECOM_ARTICL);
						}
					} else {
						mACache.put(CacheConsts.CACHE_WX_ARTICLE_RECOM, result,
								CacheConsts.TIME_RECOM_ARTICL);
					}
				}
				tempMap.put(DeliverConsts.KEY_ARTICLE_BROWSER_RECOM, mLists);
			}
			isCanGet = true;
		}
		return isCanGet;
	}

	/**
	 * 方法描述：解析数据，失败返回null<br/>
	 *
	 * @param result
	 * @return List<RelatedArticleModel>
	 */
	private List<RelatedArticleModel> parseData(String result) {
		List<RelatedArticleModel> mLists = null;
		try {
			// Text that is not an array throws here and yields null; a failure inside the loop
			// returns the articles read so far.
			JSONArray array = new JSONArray(result);
			mLists = new ArrayList<RelatedArticleModel>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				RelatedArticleModel model = new RelatedArticleModel();
				// Ten keys are required per element, two more than ParseAccountDetailsJson reads
				// for articles, namely id and accountIcon.
				model.setArticleId(object.getString("articleId"));
				model.setArticleTitle(object.getString("articleTitle"));
				model.setArticleDate(object.getString("articleDate"));
				model.setArticleLook(object.getString("articleLook"));
				model.setArticleAcc(object.getString("articleAcc"));
				model.setArticleAccId(object.getString("articleAccId"));
				model.setArticleUrl(object.getString("articleUrl"));
				model.setArticleLogo(object.getString("articleLogo"));
				model.setId(object.getString("id"));
				model.setAccountIcon(object.getString("accountIcon"));
				mLists.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLists;
	}

}
